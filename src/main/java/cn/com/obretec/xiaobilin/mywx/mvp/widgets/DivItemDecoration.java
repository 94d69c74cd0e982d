/*
 * getItemOffsets reserves divHeight pixels below each row, and onDraw paints a grey rectangle into
 * that gap. Both methods skip adapter position 0 when hasHead is set, so the header gets neither
 * the space nor the line.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin divider of the given height (px) under each row of a list; with hasHead the first row (a
 * header) gets none.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int divHeight;
    private final boolean hasHead;
    private final Paint paint = new Paint();

    public DivItemDecoration(int divHeight, boolean hasHead) {
        this.divHeight = divHeight;
        this.hasHead = hasHead;
        paint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a row being removed the position can be RecyclerView.NO_POSITION (-1). That is not
        // 0, so such a row still gets the gap.
        int position = parent.getChildAdapterPosition(view);
        if (hasHead && position == 0) {
            return;
        }
        outRect.bottom = divHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasHead && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            // Spans the child's left to right edges and runs from its bottom down divHeight
            // pixels. Example: a child 0..720 wide with bottom 200 and divHeight 2 fills x 0..720,
            // y 200..202.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divHeight, paint);
        }
    }
}
