/*
 * Shows payment notices as cards and passes taps back to the hosting screen. The constructor loads
 * the given notices into the wrapper adapter's list. Every content row uses one view type, and
 * each bind fills a PayViewHolder through setDataAndRefreshUI. Card taps go to the listener set by
 * setOnMyRecyclerItemClickListener and pay-button taps go to the one set by
 * setOnSomeViewClickListener; if either listener is unset, that kind of tap does nothing. Tapping
 * a notice's picture opens ImagePagerActivity on the full-size image.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.FileList_Object;
import cn.com.obretec.xiaobilin.models.Object_JiaofeiList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Faxian_Jiaofei_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Receives pay-button taps with the row position captured at bind time; while null, those taps
     * do nothing.
     */
    private OnSomeViewClickListener mOnSomeViewClickListener;
    /**
     * Receives whole-card taps forwarded from each holder's item-click callback; while null, those
     * taps do nothing.
     */
    private OnMyRecyclerItemClickListener mOnMyRecyclerItemClickListener;

    public void setOnSomeViewClickListener(OnSomeViewClickListener onSomeViewClickListener) {
        this.mOnSomeViewClickListener = onSomeViewClickListener;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener onRecyclerItemClickListener) {
        this.mOnMyRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Used both for Glide loads and as the context that starts ImagePagerActivity.
     */
    private Context context;
    private String role;
    private String userid;

    public Faxian_Jiaofei_Adapter(ArrayList<Object_JiaofeiList> items,Context context,String role) {
        this.context=context;
        this.role=role;
        userid= AppSharedPreferences.getInstance(context).get("UserID");
        // appendToList puts the notices into the base adapter's mItemList, which
        // onBindItemViewHolder reads by position.
        appendToList(items);
    }

    @Override
    public int getContentViewType(int dataListIndex) {
        // Every content row returns type 0, so onCreateItemViewHolder always builds a
        // PayViewHolder from faxian_jiaofei_card.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int // ViewType
            viewType) {
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params, and RecyclerView itself attaches the view later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faxian_jiaofei_card, parent, false);
        return new PayViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayViewHolder hoder = (PayViewHolder) holder;
        // The cast relies on mItemList holding Object_JiaofeiList entries, which is what the
        // constructor supplies.
        hoder.setDataAndRefreshUI((Object_JiaofeiList) mItemList.get(position), position);
    }

    public class PayViewHolder extends ClickableViewHolder {
        private ImageView mContentImageView;
        private ImageView mImageView;
        private TextView mTypeTextView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private Button mPayButton;
        private TextView mCostTextView;

        public PayViewHolder(View itemView) {
            super(itemView);
            mContentImageView= (ImageView) itemView.findViewById(R.id.content_image);
            mImageView = (ImageView) itemView.findViewById(R.id.jf_iv_image);
            mTypeTextView = (TextView) itemView.findViewById(R.id.jf_tv_type);
            mTitleTextView = (TextView) itemView.findViewById(R.id.jf_tv_title);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.jf_tv_description);
            mPayButton = (Button) itemView.findViewById(R.id.jf_btn_pay);
            mCostTextView= (TextView) itemView.findViewById(R.id.jf_tv_cost);
            // The listener field is checked at tap time, not here, so a listener set after this
            // holder was built still receives the click.
            this.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(view, position);
                    }
                }
            });
            // Connects the item view's clicks to the callback registered just above.
            this.addOnItemViewClickListener();
        }

        /**
         * Holders are recycled, so image visibility and the button's text, background and enabled
         * state are set on every branch, leaving nothing from a previously bound notice.
         */
        public void setDataAndRefreshUI(Object_JiaofeiList item, final int position) {

                 // Only the first file is used: its small URL becomes the thumbnail and its large
                 // URL goes to the pager. A notice with a null or empty file list hides the
                 // picture.
                 if(item.getFileList()!=null && item.getFileList().size()>0)
                 {
                     mContentImageView.setVisibility(View.VISIBLE);
                     Glide.with(context)
                             .load(((FileList_Object) item.getFileList().get(0)).getFileMinUrl())
                             .centerCrop()
                             .placeholder(R.drawable.im_pub_no_image)
                             .crossFade()
                             .into(mContentImageView);

                     // The pager gets a one-element list, so index 0 below is the only image it
                     // can open.
                     final List<String> photoBigDatas = new ArrayList<>();
                     photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getFileMaxUrl());
                     mContentImageView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             // The tapped view's measured width and height are passed so the pager
                             // knows the thumbnail's size on screen.
                             ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                             ImagePagerActivity.startImagePagerActivity(context,  photoBigDatas, 0, imageSize);
                         }
                     });
                 }
                 else{
                     // GONE rather than INVISIBLE, so the card also gives up the picture's space.
                     mContentImageView.setVisibility(View.GONE);
                 }
                mTitleTextView.setText(item.getNoticeTitle());
                mTypeTextView.setText(item.getNoticeType());
                // The type text is set, but the view is hidden on every bind.
                mTypeTextView.setVisibility(View.GONE);
                mDescriptionTextView.setText(item.getNoticeContent());
                // Puts the price between the total label and the yuan unit; for example, a price
                // of 120 shows as "合计 : 120 元".
                mCostTextView.setText("合计 : " + item.getPrice() + " 元");
                // Copies the bind-time position into a final local the listener can capture. The
                // pay callback therefore reports this position rather than looking one up at tap
                // time.
                final int p = position;
                // isPay selects one of three states. "n" gives an enabled green pay button with
                // white text, "i" gives a disabled grey in-progress button, and any other value,
                // null included, gives a disabled grey paid button.
                if (TextUtils.equals(item.getIsPay(), "n")) {
                    mPayButton.setBackgroundColor(0xFF83D96D);
                    mPayButton.setText("缴费支付");
                    mPayButton.setTextColor(0xFFFFFFFF);
                    mPayButton.setEnabled(true);
                } else if (TextUtils.equals(item.getIsPay(), "i")) {
                    mPayButton.setBackgroundColor(0xFFCCCCCC);
                    mPayButton.setText("缴费中");
                    mPayButton.setEnabled(false);
                } else {
                    mPayButton.setBackgroundColor(0xFFCCCCCC);
                    mPayButton.setText("已支付");
                    mPayButton.setEnabled(false);
                }
                // The listener is attached in all three states, but a disabled Button delivers no
                // clicks, so only the "n" state reaches mOnSomeViewClickListener.
                mPayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSomeViewClickListener != null)
                            mOnSomeViewClickListener.onItemClick(v, p);
                    }
                });

        }
    }

}
