// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: a ViewHolder whose row view reports its clicks to an
// OnRecyclerItemClickListener, with the row's index in the adapter's item list.
package com.github.captain_miao.recyclerviewutils.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

public class ClickableViewHolder extends RecyclerView.ViewHolder {

    private OnRecyclerItemClickListener mListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    /** Makes a tap on the whole row call the listener set with setOnRecyclerItemClickListener. */
    public void addOnItemViewClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (mListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                // header rows in front of the items are not counted
                if (itemView.getParent() instanceof RecyclerView) {
                    RecyclerView.Adapter adapter = ((RecyclerView) itemView.getParent()).getAdapter();
                    if (adapter instanceof BaseWrapperRecyclerAdapter) {
                        position -= ((BaseWrapperRecyclerAdapter) adapter).getHeaderCount();
                    }
                }
                mListener.onClick(v, position);
            }
        });
    }
}
