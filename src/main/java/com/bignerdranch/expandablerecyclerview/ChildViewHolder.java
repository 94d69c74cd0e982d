// Stand-in for the expandable-recycler-view library at the 2.x API this app calls (Maven Central
// serves only 3.0.0-RC1, whose API differs), written from this app's calls.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** View holder of a child row. */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
