/*
 * Month header for a teacher's attendance list. bind shows the year and month cut from the group's
 * creation-time string, and the arrow button expands or collapses the group. setExpanded turns the
 * arrow to 180 degrees when expanded or 0 when collapsed, without animation. onExpansionToggled
 * animates the arrow over 200 ms about its centre. Both skip the rotation below API 11.
 */
package cn.com.obretec.xiaobilin.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.SchoolSafe_Teacher_Object;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

public class Safe_Teacher_ParentViewHolder extends ParentViewHolder {
    public   TextView  mCrimeTitleYueTextView;
    public   TextView   mCrimeTitleNianTextView;

    public  ImageButton mParentDropDownArrow;

    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    public Safe_Teacher_ParentViewHolder(View itemView) {
        super(itemView);
        mCrimeTitleYueTextView = (TextView)itemView.findViewById(R.id.parent_yue);
        mCrimeTitleNianTextView = (TextView)itemView.findViewById(R.id.parent_nian);
        mParentDropDownArrow = (ImageButton)itemView.findViewById(R.id.parent_list_item_expand_arrow);
        // isExpanded picks the direction, so repeated taps on the arrow alternate between collapse
        // and expand.
        mParentDropDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });
    }

    public void bind(SchoolSafe_Teacher_Object recipe)
    {
        String times = recipe.getCreateTime();
        // The last two characters become the month and the first four the year. A string shorter
        // than four characters makes substring throw.
        mCrimeTitleYueTextView.setText(times.substring(times.length()-2,times.length()));
        mCrimeTitleNianTextView.setText(times.substring(0,4));
    }


    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if (Build.VERSION.SDK_INT >= 11) {
            if (expanded) {
                mParentDropDownArrow.setRotation(ROTATED_POSITION);
            } else {
                mParentDropDownArrow.setRotation(INITIAL_POSITION);
            }
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        if (Build.VERSION.SDK_INT >= 11) {
            RotateAnimation rotateAnimation;
            // The expanded case plays 180 to 0 and the collapsed case -180 to 0. setFillAfter
            // keeps the final frame, so the arrow stays put once the animation ends.
            if (expanded) { // rotate counterclockwise
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else { // rotate clockwise
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            mParentDropDownArrow.startAnimation(rotateAnimation);
        }
    }
}
