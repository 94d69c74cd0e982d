package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_GoodMine;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Wode_ZanList_Adapter extends BaseWrapperRecyclerAdapter {
    private Context context;
    private String userid;
    private String role;

    private OnMyRecyclerItemClickListener mOnMyRecyclerItemClickListener;
    private OnSomeViewClickListener mOnSomeViewClickListener;

    public void setOnSomeViewClickListener(OnSomeViewClickListener mOnSomeViewClickListener) {
        this.mOnSomeViewClickListener = mOnSomeViewClickListener;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener mOnMyRecyclerItemClickListener) {
        this.mOnMyRecyclerItemClickListener = mOnMyRecyclerItemClickListener;
    }

    private static final int IMAGE_ITEM = 0;
    private static final int TEXT_ITEM = 1;

    public Wode_ZanList_Adapter(ArrayList<Object_GoodMine> items, Context context) {
        this.context = context;
        userid = AppSharedPreferences.getInstance(this.context).get("UserID");
        appendToList(items);
    }

    @Override
    public int getContentViewType(int dataListIndex) {
        Object_GoodMine object = (Object_GoodMine) mItemList.get(dataListIndex);
        if (object == null || !TextUtils.isEmpty(object.getPic()))
            return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder hoder;
        if (viewType == IMAGE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_good_image_list, parent, false);
            hoder = new ImageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_good_text_list, parent, false);
            hoder = new TextViewHolder(v);
        }
        return hoder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object_GoodMine object = (Object_GoodMine) mItemList.get(position);
        if (!TextUtils.isEmpty(object.getPic())) {
            ImageViewHolder hoder = (ImageViewHolder) holder;
            hoder.setDataAndRefreshUI(object, position);
        } else {
            TextViewHolder hoder = (TextViewHolder) holder;
            hoder.setDataAndRefreshUI(object, position);
        }

    }

    public class TextViewHolder extends ClickableViewHolder {
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private TextView mContentImageView;
        private TextView mTimeTextView;
        private ImageView mImageView;

        public TextViewHolder(View view) {
            super(view);
            mContentImageView = (TextView) view.findViewById(R.id.tv_good_content);
            mImageView = (ImageView) view.findViewById(R.id.iv_good_head);
            mTitleTextView = (TextView) view.findViewById(R.id.tv_good_name);
            mDescriptionTextView = (TextView) view.findViewById(R.id.tv_good_type);
            mTimeTextView = (TextView) view.findViewById(R.id.tv_good_time);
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

        public void setDataAndRefreshUI(final Object_GoodMine item, final int position) {
            Glide.with(context).load(item.getCreateOperatorPersonMinPhoto()).centerCrop().placeholder(R.drawable.im_pub_no_image).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(mImageView);
            mTitleTextView.setText(item.getCreateOperatorName());
            String type = item.getObjectType();
            String description = "";
            switch (type) {
                case "notice":
                    description = "赞了这条通知";
                    break;
                case "expression":
                    description = "赞了这条表现";
                    break;
                case "task":
                    description = "赞了这次作业";
                    break;
                case "report":
                    description = "赞了这次成绩";
                    break;
                case "knowledge":
                    description = "赞了这个知识点";
                    break;
                case "classAdviserSay":
                    description = "赞了这条动态";
                    break;
                case "dailyDiet":
                    description = "赞了这次生活";
                    break;
                case "news":
                    description = "赞了这条新闻";
                    break;
                default:
                    description = "赞了";
                    break;
            }
            mDescriptionTextView.setText(description);
            mTimeTextView.setText(item.getCreateTimeString());
            mContentImageView.setText(item.getContent());
        }

    }

    public class ImageViewHolder extends ClickableViewHolder {
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private TextView mTimeTextView;
        private ImageView mContentImageView;
        private ImageView mImageView;

        public ImageViewHolder(View view) {
            super(view);
            mContentImageView = (ImageView) view.findViewById(R.id.iv_good_pic);
            mImageView = (ImageView) view.findViewById(R.id.iv_good_head);
            mTitleTextView = (TextView) view.findViewById(R.id.tv_good_name);
            mDescriptionTextView = (TextView) view.findViewById(R.id.tv_good_type);
            mTimeTextView = (TextView) view.findViewById(R.id.tv_good_time);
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

        public void setDataAndRefreshUI(final Object_GoodMine item, final int position) {
            Glide.with(context).load(item.getPic()).centerCrop().placeholder(R.drawable.im_pub_no_image).into(mContentImageView);
            final List<String> photoBigDatas = new ArrayList<>();
            photoBigDatas.add(item.getPic());
            mContentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(context, photoBigDatas, 0, imageSize);
                }
            });

            Glide.with(context).load(item.getCreateOperatorPersonMinPhoto()).centerCrop().placeholder(R.drawable.im_pub_no_image).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(mImageView);
            mTitleTextView.setText(item.getCreateOperatorName());

            String type = item.getObjectType();
            String description = "";
            switch (type) {
                case "notice":
                    description = "赞了这条通知";
                    break;
                case "expression":
                    description = "赞了这条表现";
                    break;
                case "task":
                    description = "赞了这次作业";
                    break;
                case "report":
                    description = "赞了这次成绩";
                    break;
                case "knowledge":
                    description = "赞了这个知识点";
                    break;
                case "classAdviserSay":
                    description = "赞了这条动态";
                    break;
                case "dailyDiet":
                    description = "赞了这次生活";
                    break;
                case "news":
                    description = "赞了这条新闻";
                    break;
                default:
                    description = "赞了";
                    break;
            }
            mDescriptionTextView.setText(description);
            mTimeTextView.setText(item.getCreateTimeString());

        }

    }
}
