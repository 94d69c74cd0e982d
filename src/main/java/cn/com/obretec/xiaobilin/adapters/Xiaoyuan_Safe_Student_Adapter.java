/*
 * Feeds an expandable RecyclerView whose parents are Safe_Student_Object entries and whose
 * children are SchoolStudentRecord_Object entries. Every parent reports PARENT_NORMAL and uses one
 * parent layout; a child with a non-empty status gets the child-header layout and holder, and any
 * other child the plain child layout. getChildItemViewType finds the child through the parent list
 * kept in mJiaofei_objects, while onBindChildViewHolder receives the child from the library and
 * repeats the same status test, so the two must agree or the holder casts fail.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Safe_Student_Object;
import cn.com.obretec.xiaobilin.models.SchoolStudentRecord_Object;
import cn.com.obretec.xiaobilin.views.Safe_Student_ChildHeaderViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Student_ChildViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Student_ParentViewHolder;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.model.ParentListItem;

import java.util.List;

public class Xiaoyuan_Safe_Student_Adapter extends ExpandableRecyclerAdapter<Safe_Student_ParentViewHolder, ChildViewHolder> {

    private LayoutInflater mInflator;
    /**
     * The same list handed to super, kept so getChildItemViewType can look a child up by parent
     * and child position.
     */
    private List<Safe_Student_Object> mJiaofei_objects;

    /**
     * Parent and child values must stay distinct, because isParentViewType uses them to tell
     * parent rows from child rows; PARENT_VEGETARIAN is accepted there but never returned.
     */
    private static final int PARENT_VEGETARIAN = 0;
    private static final int PARENT_NORMAL = 1;
    private static final int CHILD_HEADER = 2;
    private static final int CHILD_NORMAL = 3;

    public Xiaoyuan_Safe_Student_Adapter(Context context, @NonNull List<Safe_Student_Object> parentItemList) {
        super(parentItemList);
        mJiaofei_objects = parentItemList;
        mInflator = LayoutInflater.from(context);
    }


    @Override
    public Safe_Student_ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup,int viewType) {
        View pullShelfCategoryView = mInflator.inflate(R.layout.list_item_safe_student_parent, parentViewGroup, false);
        return new Safe_Student_ParentViewHolder(pullShelfCategoryView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        ChildViewHolder pullShelfIngredientViewHolder;
        // Only CHILD_HEADER gets the header holder; any other view type, CHILD_NORMAL included,
        // gets the plain child holder.
        if (viewType == CHILD_HEADER) {
            View ingredientView = mInflator.inflate(R.layout.list_item_safe_student_child_header, childViewGroup, false);
            pullShelfIngredientViewHolder = new Safe_Student_ChildHeaderViewHolder(ingredientView);
        } else {
            View ingredientView = mInflator.inflate(R.layout.list_item_safe_student_child, childViewGroup, false);
            pullShelfIngredientViewHolder = new Safe_Student_ChildViewHolder(ingredientView);
        }
        return pullShelfIngredientViewHolder;
    }

    @Override
    public void onBindParentViewHolder(Safe_Student_ParentViewHolder parentViewHolder, int parentPosition, ParentListItem parentListItem) {
        Safe_Student_Object jiaofeiObject = (Safe_Student_Object) parentListItem;
        parentViewHolder.bind(jiaofeiObject);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, Object childListItem) {
        SchoolStudentRecord_Object ingredient = (SchoolStudentRecord_Object) childListItem;
        // Same non-empty status test as getChildItemViewType, so the cast always matches the
        // holder created for that child's view type.
        if(!TextUtils.isEmpty(ingredient.getStatus())){
            Safe_Student_ChildHeaderViewHolder pullShelfIngredientViewHolder = (Safe_Student_ChildHeaderViewHolder) childViewHolder;
            pullShelfIngredientViewHolder.bind(ingredient);
        }else{
            Safe_Student_ChildViewHolder pullShelfIngredientViewHolder = (Safe_Student_ChildViewHolder) childViewHolder;
            pullShelfIngredientViewHolder.bind(ingredient);
        }
    }

    @Override
    public int getParentItemViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    @Override
    public int getChildItemViewType(int parentPosition, int childPosition) {
        // parentPosition indexes the kept parent list and childPosition that parent's children;
        // both must be in range for getChildObject.
        SchoolStudentRecord_Object object = mJiaofei_objects.get(parentPosition).getChildObject(childPosition);
        // A null or empty status gives CHILD_NORMAL; any other text, whatever it says, gives
        // CHILD_HEADER.
        if(!TextUtils.isEmpty(object.getStatus())){
            return CHILD_HEADER;
        }else{
            return CHILD_NORMAL;
        }

    }

    @Override
    public boolean isParentViewType(int viewType) {
        // True for 0 and 1; the child values 2 and 3 return false.
        return viewType == PARENT_VEGETARIAN || viewType == PARENT_NORMAL;
    }
}
