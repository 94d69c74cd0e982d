/*
 * A vertical LinearLayout that is rebuilt from scratch on every setDatas call, one TextView per
 * comment, so child index equals list index. getDatas returns the stored list itself. Changing
 * that list does not update the rows until setDatas is called again.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.models.RemarkList_Object;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a post, one line each ("name: text" or "name 回复 other: text"); child i is
 * comment i. A tap hands the comment's position to the listener.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * mDatas is never null: it starts empty, and setDatas replaces a null argument with a new
     * empty list.
     */
    private List<RemarkList_Object> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<RemarkList_Object> getDatas() {
        return mDatas;
    }

    public void setDatas(List<RemarkList_Object> datas) {
        // The list is stored by reference, not copied.
        mDatas = datas == null ? new ArrayList<RemarkList_Object>() : datas;
        // The old rows are removed first, so repeated calls do not stack duplicate rows.
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            addView(itemView(i));
        }
        // Hides the whole view when there are no comments, so an empty list takes up no space
        // under the post.
        setVisibility(mDatas.isEmpty() ? GONE : VISIBLE);
    }

    private View itemView(final int position) {
        RemarkList_Object item = mDatas.get(position);
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        // Example: name "A", relationName "B", content "hi" gives "A 回复 B: hi". With an empty
        // relationName it gives "A: hi". A null name gives ": hi".
        String who = item.getName() == null ? "" : item.getName();
        if (!TextUtils.isEmpty(item.getRelationName())) {
            who = who + " 回复 " + item.getRelationName();
        }
        tv.setText(who + ": " + (item.getContent() == null ? "" : item.getContent()));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after setDatas still
                // receives taps. The position was fixed when the row was built and stays correct
                // only while the list is unchanged.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return tv;
    }
}
