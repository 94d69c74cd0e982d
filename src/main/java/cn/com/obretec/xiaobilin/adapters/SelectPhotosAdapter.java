/*
 * Shows the photos picked so far, together with an add tile, and lets the hosting screen edit that
 * list. An item whose path is exactly "add" draws the add icon, and Glide loads every other path.
 * A tap on a tile is sent to the BaseRecyclerViewClickListener with the holder's current position.
 * The edit methods change listData in place, except setData, which copies, and each one sends the
 * matching RecyclerView notification.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.BaseRecyclerViewClickListener;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotosAdapter extends RecyclerView.Adapter<SelectPhotosAdapter.MViewHolder> {
    private List<ImageItem> listData;
    private Context context;
    /**
     * Optional tap receiver; while null, taps on tiles are ignored.
     */
    protected BaseRecyclerViewClickListener itemListener;
    public SelectPhotosAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.listData = list;
    }

    public void setItemListener(BaseRecyclerViewClickListener itemListener){
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's own root layout_ attributes are not applied, and
        // RecyclerView supplies default layout params when it adds the view.
        View view = View.inflate(parent.getContext(), R.layout.global_select_photos, null);
        MViewHolder holder = new MViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MViewHolder mViewHolder, final int position) {
        String url = listData.get(position).path;
        // The literal path "add" marks the add tile, which gets a bundled icon instead of a Glide
        // load.
        if (url.equals("add")){
            mViewHolder.image.setImageResource(R.mipmap.tianjia);
        }else {
            Glide.with(context)
                    .load(url)
                    .into(mViewHolder.image);
        }

        mViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewHolder.getAdapterPosition();
                if(itemListener!=null && current != RecyclerView.NO_POSITION){
                    // The position is the holder's current one at click time.
                    itemListener.onItemSubViewClick(mViewHolder.image,current);
                }
            }
        });
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public MViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.select_iv);
        }
    }

    public void setData(ArrayList<ImageItem> data) {
        // Copies into a new list, so later changes to the caller's list do not affect the adapter.
        listData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getListData() {
        // Returns the adapter's own list, so changes made through it bypass the notify calls
        // below.
        return listData;
    }

    public void addData(ImageItem info, int position) {
        // Inserting shifts later items up by one; position must be between 0 and the current size.
        listData.add(position, info);
        notifyItemInserted(position);
    }

    public void addData(ImageItem info) {
        listData.add(info);
        // Appending triggers a full refresh rather than a single-item insert notification.
        notifyDataSetChanged();
    }

    public void daleteData(int position) {
        // Removing shifts later items down by one, and the notification lets RecyclerView animate
        // the removal.
        listData.remove(position);
        notifyItemRemoved(position);
    }

    public void itemRangeRemoved(int positionStart, int itemCount){
        // Each removal moves the next item into positionStart, so the same index is removed
        // itemCount times. For example, start 1 and count 2 turn [a,b,c,d] into [a,d].
        for (int i = 0; i < itemCount; i++) {
            listData.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart,itemCount);
    }

    public void itemRangeInserted(ImageItem info,int positionStart, int itemCount){
        // The same item is inserted itemCount times at successive indices. For example, start 1
        // and count 2 with x turn [a,b] into [a,x,x,b].
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            listData.add(i,info);
        }
        notifyItemRangeInserted(positionStart,itemCount);
    }
}
