/*
 * Feeds an expandable RecyclerView whose parents are SchoolSafe_Teacher_Object entries and whose
 * children are XblAttenceClass_Object entries, each kind with a single layout and holder. Child
 * rows pass string clicks on to mOnStringItemClickListener, which the constructor sets and
 * setOnStringItemClickListener can replace later. The forwarding reads the field when the click
 * happens, so a replacement also applies to rows that are already bound.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.SchoolSafe_Teacher_Object;
import cn.com.obretec.xiaobilin.models.XblAttenceClass_Object;
import cn.com.obretec.xiaobilin.views.Safe_Teacher_ChildViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Teacher_ParentViewHolder;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.model.ParentListItem;

import java.util.List;

public class Xiaoyuan_Safe_Teacher_Adapter extends ExpandableRecyclerAdapter<Safe_Teacher_ParentViewHolder, Safe_Teacher_ChildViewHolder> {

    private LayoutInflater mInflator;
    /**
     * The same list passed to super; kept here but not read by the methods below.
     */
    private List<SchoolSafe_Teacher_Object> Objects;

    /**
     * Only PARENT_NORMAL and CHILD_NORMAL are returned; the parent values must differ from the
     * child values for isParentViewType to tell rows apart.
     */
    private static final int PARENT_VEGETARIAN = 0;
    private static final int PARENT_NORMAL = 1;
    private static final int CHILD_HEADER = 2;
    private static final int CHILD_NORMAL = 3;


    /**
     * May be null, whether set by the constructor or the setter; the forwarding wrapper checks
     * before calling it.
     */
    public OnStringItemClickListener mOnStringItemClickListener;

    public void setOnStringItemClickListener(OnStringItemClickListener onRecyclerItemClickListener) {
        this.mOnStringItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * onStringItemClickListener may be null; clicks are then dropped until a listener is set.
     */
    public Xiaoyuan_Safe_Teacher_Adapter(Context context, @NonNull List<SchoolSafe_Teacher_Object> parentItemList, OnStringItemClickListener onStringItemClickListener) {
        super(parentItemList);
        mOnStringItemClickListener = onStringItemClickListener;
        Objects = parentItemList;
        mInflator = LayoutInflater.from(context);
    }


    @Override
    public Safe_Teacher_ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View pullShelfCategoryView = mInflator.inflate(R.layout.list_item_safe_teacher_parent, parentViewGroup, false);
        return new Safe_Teacher_ParentViewHolder(pullShelfCategoryView);
    }

    @Override
    public Safe_Teacher_ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
            // viewType is not checked, because getChildItemViewType only ever returns
            // CHILD_NORMAL.
            View ingredientView = mInflator.inflate(R.layout.list_item_safe_teacher_child, childViewGroup, false);
            return new Safe_Teacher_ChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(Safe_Teacher_ParentViewHolder parentViewHolder, int parentPosition, ParentListItem parentListItem) {
        SchoolSafe_Teacher_Object jiaofeiObject = (SchoolSafe_Teacher_Object) parentListItem;
        parentViewHolder.bind(jiaofeiObject);
    }

    @Override
    public void onBindChildViewHolder(Safe_Teacher_ChildViewHolder childViewHolder, int parentPosition, int childPosition, Object childListItem) {
        XblAttenceClass_Object ingredient = (XblAttenceClass_Object) childListItem;
        Safe_Teacher_ChildViewHolder pullShelfIngredientViewHolder = (Safe_Teacher_ChildViewHolder) childViewHolder;

        // A new wrapper replaces whatever listener a recycled holder carried from an earlier row
        // on each bind, and it reads the adapter's field at click time rather than a copy.
        pullShelfIngredientViewHolder.setOnStringItemClickListener(new OnStringItemClickListener() {
            @Override
            public void onIClick(View view, String somthing) {
                if (mOnStringItemClickListener != null) {
                    mOnStringItemClickListener.onIClick(view, somthing);
                }
            }
        });

        // Data is bound after the listener is set.
        pullShelfIngredientViewHolder.bind(ingredient);
    }

    @Override
    public int getParentItemViewType(int parentPosition) {
        // Every parent has the same view type, so one parent holder serves all parents.
        return PARENT_NORMAL;
    }

    @Override
    public int getChildItemViewType(int parentPosition, int childPosition) {
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // True for 0 and 1; CHILD_NORMAL (3) returns false, marking children.
        return viewType == PARENT_VEGETARIAN || viewType == PARENT_NORMAL;
    }
}
