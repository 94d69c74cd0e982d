/*
 * Extends BaseView with callbacks that push list changes into a view. They cover loading items of
 * type T under an int load type, adding or removing favorite and comment items by list position,
 * deleting an entry by String id, and setting the comment input's visibility.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.view;

import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;

import java.util.List;

public interface ICircleView<T> extends BaseView {

    void update2loadData(int loadType, List<T> datas);

    void update2AddFavorite(int circlePosition, GoodList_Object addItem);

    void update2DeleteFavort(int circlePosition, String favortId);

    void update2AddComment(int circlePosition, RemarkList_Object addItem);

    void update2DeleteCircle(String circleId);

    void update2DeleteComment(int circlePosition, String commentId);

    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

}
