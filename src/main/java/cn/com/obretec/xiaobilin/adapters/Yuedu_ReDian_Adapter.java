/*
 * Shows a list of news items as cards with a title, a note and a cover image loaded by Glide. The
 * adapter itself is the click listener of every holder and forwards each tap with its position to
 * the OnMyRecyclerItemClickListener set by the caller.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_New;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.List;

public class Yuedu_ReDian_Adapter extends BaseWrapperRecyclerAdapter<Object_New, Yuedu_ReDian_Adapter.ItemViewHolder> implements OnRecyclerItemClickListener {
    private OnMyRecyclerItemClickListener mOnRecyclerItemClickListener;
    private Context mContext;

    /**
     * Takes the project's own listener type; it may be set after holders exist, since onClick
     * reads the field at each tap.
     */
    public void setOnRecyclerItemClickListener(OnMyRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public Yuedu_ReDian_Adapter(List<Object_New> items, Context context){
        mContext = context;
        appendToList(items);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_redianzixun_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder vh, int position) {
        vh.setDataAndRefreshUI(getItem(position), position);
    }

    /**
     * Payloads are ignored and binding goes through the two-argument path, so a partial-update
     * notification still rebinds the whole card.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        super.onBindViewHolder(vh, position);
    }

    /**
     * Receives taps from every holder, each of which registers the adapter in its constructor;
     * with no listener set the tap is dropped.
     */
    @Override
    public void onClick(View v, int position) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.onItemClick(v, position);
        }

    }

    public class ItemViewHolder extends ClickableViewHolder {

        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private ImageView mImageView;

        public ItemViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) view.findViewById(R.id.yuedu_redian_description);
            setOnRecyclerItemClickListener(Yuedu_ReDian_Adapter.this);
            addOnItemViewClickListener();
        }

        /**
         * Sets the title and note, then has Glide load the cover image asynchronously, cropped to
         * fill the view, with a placeholder until it arrives; binding a recycled holder replaces
         * Glide's earlier request for that image view.
         */
        public void setDataAndRefreshUI(Object_New item, int position) {
            mTitleTextView.setText(item.getTitle());
            mDescriptionTextView.setText(item.getNote());

            Glide
                .with(mContext)
                .load(item.getCoverImg())
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .crossFade()
                .into(mImageView);
        }
    }

}
