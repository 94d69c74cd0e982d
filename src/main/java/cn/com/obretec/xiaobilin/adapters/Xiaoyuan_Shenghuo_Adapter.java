/*
 * Shows life records (Object_ShenghuoListByRole) in a RecyclerView as cards that all use one card
 * layout. Life type "1", "2" or "3" maps to view types 0 to 2, which get SchoolViewHolder; any
 * other type maps to view type 3, which gets ItemViewHolder. Binding fills a SchoolViewHolder with
 * title, content, time, author photo and the first attached image, and shows a delete button to
 * the "admin" role or to the record's creator, matched against the UserID read from
 * AppSharedPreferences when the adapter is built. Card clicks go to mOnMyRecyclerItemClickListener
 * and delete clicks to mOnSomeViewClickListener; both may be null and are read when the click
 * happens.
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
import cn.com.obretec.xiaobilin.models.Object_ShenghuoListByRole;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Xiaoyuan_Shenghuo_Adapter extends BaseWrapperRecyclerAdapter {


    private Context context;
    /**
     * Read once in the constructor; a UserID stored later is not seen by this adapter instance.
     */
    private String userid;
    /**
     * Compared with the exact string "admin" to decide delete-button visibility.
     */
    private String role;


    private static final int SHIPU = 0;
    private static final int ZHUSU = 1;
    private static final int DINGWEI = 2;

    /**
     * Gets clicks on a whole card with the holder's position; may be null.
     */
    private OnMyRecyclerItemClickListener mOnMyRecyclerItemClickListener;

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener onRecyclerItemClickListener) {
        this.mOnMyRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Gets clicks on a card's delete button with the position captured at bind time; may be null.
     */
    private OnSomeViewClickListener mOnSomeViewClickListener;

    public void setOnSomeViewClickListener(OnSomeViewClickListener onSomeViewClickListener) {
        this.mOnSomeViewClickListener = onSomeViewClickListener;
    }

    public Xiaoyuan_Shenghuo_Adapter(ArrayList<Object_ShenghuoListByRole> items, Context context, String role) {
        this.context = context;
        this.role = role;
        userid = AppSharedPreferences.getInstance(context).get("UserID");
        // The raw List cast lets the typed list pass to appendToList, which fills the base class's
        // mItemList.
        appendToList((List)items);
    }

    @Override
    public int getContentViewType(int index) {
        Object_ShenghuoListByRole object = (Object_ShenghuoListByRole) mItemList.get(index);
        // Starts at SHIPU, so a null entry gets view type 0.
        int s = SHIPU;
        if(object!=null){
            String type = object.getLifeType();
            if (TextUtils.equals(type,"1")) {
                s = SHIPU;
            } else if(TextUtils.equals(type,"2")){
                s = ZHUSU;
            } else if(TextUtils.equals(type,"3")){
                s = DINGWEI;
            } else{
                // Any other life type, null included, gives 3; no constant names it, and it
                // reaches the else branch of onCreateItemViewHolder. Example: "2" gives ZHUSU (1),
                // "4" gives 3.
                s = 3;
            }
        }

        return s;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder viewHolder;
        // Every branch inflates the same card layout; only the holder class differs,
        // SchoolViewHolder for 0 to 2 and ItemViewHolder for anything else.
        if (viewType == SHIPU) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false);
            viewHolder = new SchoolViewHolder(view);
        } else if (viewType == ZHUSU) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false);
            viewHolder = new SchoolViewHolder(view);
        } else if (viewType == DINGWEI) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false);
            viewHolder = new SchoolViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object_ShenghuoListByRole object = (Object_ShenghuoListByRole) mItemList.get(position);
        String type = object.getLifeType();
        // Matches the same three strings as getContentViewType, so the holder here is always a
        // SchoolViewHolder; rows of any other type are not bound by this method.
        if (TextUtils.equals(type,"1")) {
            SchoolViewHolder hoder = (SchoolViewHolder) viewHolder;
            hoder.setDataAndRefreshUI((Object_ShenghuoListByRole) mItemList.get(position),position);
        } else if(TextUtils.equals(type,"2")){
            SchoolViewHolder hoder = (SchoolViewHolder) viewHolder;
            hoder.setDataAndRefreshUI((Object_ShenghuoListByRole) mItemList.get(position),position);
        } else if(TextUtils.equals(type,"3")){
            SchoolViewHolder hoder = (SchoolViewHolder) viewHolder;
            hoder.setDataAndRefreshUI((Object_ShenghuoListByRole) mItemList.get(position),position);
        }
    }

    public class SchoolViewHolder extends ClickableViewHolder {

        private ImageView mContentImageView;
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mTimeTextView;
        private TextView mDescriptionTextView;
        private Button mDelButton;


        public SchoolViewHolder(View itemView) {
            super(itemView);
            mContentImageView = (ImageView) itemView.findViewById(R.id.content_image);
            mImageView = (ImageView) itemView.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) itemView.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.yuedu_redian_description);
            mDelButton = (Button) itemView.findViewById(R.id.tz_class_del);
            mTimeTextView = (TextView) itemView.findViewById(R.id.tz_class_time);

            // Passes the position reported by the base class on to the adapter's listener;
            // addOnItemViewClickListener then enables the item-view click.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (mOnMyRecyclerItemClickListener != null) {
                        mOnMyRecyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_ShenghuoListByRole item, final int position) {

            // The button is shown if the role is "admin" or the current userid equals the record's
            // creator, and is otherwise GONE. It is set again on each bind because recycled
            // holders keep their old state.
            if(TextUtils.equals(role,"admin") ||TextUtils.equals(userid,item.getCreateOperator())){
                mDelButton.setVisibility(View.VISIBLE);
            }else{
                mDelButton.setVisibility(View.GONE);
            }
            // getFileList() must not be null; only its first entry is used, with the small path
            // for the thumbnail and the large path for the full view.
            if(item.getFileList().size()>0){
                mContentImageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(((FileList_Object) item.getFileList().get(0)).getImgMinPath())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mContentImageView);

                // A one-entry list, so the pager opens at index 0 with only this image.
                final List<String> photoBigDatas = new ArrayList<>();
                photoBigDatas.add(((FileList_Object) item.getFileList().get(0)).getImgMaxPath());

                mContentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped thumbnail's measured size is passed to ImagePagerActivity
                        // with the large image path.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, photoBigDatas,  0, imageSize);
                    }
                });

            }else{
                // With no files the thumbnail is GONE, so it takes no space and cannot be tapped.
                mContentImageView.setVisibility(View.GONE);
            }
            mTitleTextView.setText(item.getTitle());
            mDescriptionTextView.setText(item.getContent());
            mTimeTextView.setText(item.getCreateTimeString());
            // The creator's small photo is loaded on each bind, with the placeholder shown while
            // it loads.
            Glide.with(context)
                    .load(item.getCreateOperatorPersonMinPhoto())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .crossFade()
                    .into(mImageView);

            // The delete listener reports the position as captured at this bind, not a position
            // looked up at click time.
            final int p = position;

            mDelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSomeViewClickListener != null) {
                        mOnSomeViewClickListener.onItemClick(v, p);
                    }
                }
            });
        }
    }

    /**
     * Holder for view types outside 0 to 2; it finds the title, description and photo views in the
     * shared card layout and sets no listener of its own.
     */
    public class ItemViewHolder extends ClickableViewHolder {

        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.yuedu_redian_image);
            mTitleTextView = (TextView) itemView.findViewById(R.id.yuedu_redian_title);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.yuedu_redian_description);

            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_ShenghuoListByRole item, int position) {

        }
    }
}
