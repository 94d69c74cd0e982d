/*
 * Backs a grid of picked images followed by an add tile. The item count is the image count plus
 * one while it is below maxImgCount, so the last position is the tile. Each holder records at bind
 * time what a click on it means, and the listener receives either the image index or
 * IMAGE_ITEM_ADD. setImages copies the given list and refreshes the whole grid.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.obretec.xiaobilin.R;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images of a publish screen (notices), followed by an "add" tile while fewer than max
 * are picked. A click on an image reports its position, a click on the add tile position -1.
 */
public class TZ_ImagePickerAdapter extends RecyclerView.Adapter<TZ_ImagePickerAdapter.SelectedPicViewHolder> {
    /**
     * Position reported for the add tile; it is negative so it cannot clash with an image index.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final int maxImgCount;
    private List<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public TZ_ImagePickerAdapter(Activity activity, ArrayList<ImageItem> data, int maxImgCount) {
        this.mActivity = activity;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(activity);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // The list is copied, so later changes to the caller's list do not reach the grid until
        // setImages is called again; a null list throws here.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** The picked images, without the add tile. */
    public List<ImageItem> getImages() {
        // Returns the adapter's own list, so direct changes to it are shown only after a notify
        // call.
        return mData;
    }

    @Override
    public int getItemCount() {
        // With max 9: 3 picked gives 4 items (3 images plus the add tile), and 9 picked gives 9
        // items with no tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_img;
        private int clickPosition;

        SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        void bind(int position) {
            itemView.setOnClickListener(this);
            // Position equal to the image count can only be the add tile, because getItemCount
            // adds that extra slot only below the maximum.
            if (position == mData.size()) {
                iv_img.setImageResource(R.drawable.image_picker_add);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mData.get(position).path, iv_img, 0, 0);
                // Stored per holder because RecyclerView rebinds holders to other positions; a
                // click reports the value from the latest bind.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
