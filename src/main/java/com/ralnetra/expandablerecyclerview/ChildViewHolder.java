package com.ralnetra.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** View holder of a child row. */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
