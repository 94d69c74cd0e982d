/*
 * Renders a user's comments as RecyclerView rows, reading each Object_RemarkMine from the
 * inherited datas list by position. The constructor parses the login JSON stored in
 * AppSharedPreferences. onBindViewHolder compares that user's id with each item's creator to
 * choose between a reply button and a delete button. Clicks on those buttons go, with the row
 * position, to two separately registered listeners. Each row shows the commenter's avatar, name
 * and time, the remark, the commented content's picture, author and text, with emoji rendered by
 * EmojiUtil.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_RemarkMine;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;

/**
 * 类描述：动态评论
 */
public class Circle_WoDePinLunAdapter extends BaseRecycleViewAdapter {
    private Context context;
    private Object_Login mLogin_object;

    /** 是否显示删除按钮 默认不显示 */
    private boolean showdel;

    public boolean isShowdel() {
        return showdel;
    }

    public void setShowdel(boolean showdel) {
        this.showdel = showdel;
    }

    /**
     * Gets clicks on the reply button (huifuTV) with the bound row position; while it is null
     * those clicks do nothing.
     */
    private OnSomeViewClickListener mOnSomeViewClickListener;
    public void setOnSomeViewClickListener(OnSomeViewClickListener onSomeViewClickListener) {
        this.mOnSomeViewClickListener = onSomeViewClickListener;
    }
    /**
     * Gets clicks on the delete button (delTV) with the bound row position; while it is null those
     * clicks do nothing.
     */
    private OnSomeViewClickListener m2OnSomeViewClickListener;
    public OnSomeViewClickListener getM2OnSomeViewClickListener() {
        return m2OnSomeViewClickListener;
    }

    public void setM2OnSomeViewClickListener(OnSomeViewClickListener m2OnSomeViewClickListener) {
        this.m2OnSomeViewClickListener = m2OnSomeViewClickListener;
    }

    /**
     * A login JSON must already be stored under "Login", because onBindViewHolder calls
     * mLogin_object.getUserId() for every row. The login is parsed once here, so a later change of
     * login is not seen by this adapter.
     */
    public Circle_WoDePinLunAdapter(Context context) {
        this.context = context;
        String login_string = AppSharedPreferences.getInstance(context).get("Login");
        Gson g = new Gson();
        mLogin_object = g.fromJson(login_string, Object_Login.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wodepinlun_adapter_circle_item, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = new CircleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CircleViewHolder holder = (CircleViewHolder) viewHolder;
        // The position is copied to a final local so the click listeners below can capture the
        // value it had at bind time.
        final int i = position;
        Object_RemarkMine itemValues = (Object_RemarkMine) datas.get(i);
        String createOperatorPersonMinPhoto = itemValues.getCreateOperatorPersonMinPhoto();

        String createOperatorName = itemValues.getCreateOperatorName();

        String createTimeString = itemValues.getCreateTimeString();

        String remark = itemValues.getRemark();

        String reContent = itemValues.getReContent();

        String pic = "";

        // TextUtils.isEmpty treats both null and "" as empty; in either case the row falls back to
        // the content's small photo.
        if (TextUtils.isEmpty(itemValues.getPic())) {
            pic = itemValues.getContentMinPhoto();
        } else {
            pic = itemValues.getPic();
        }

        String contentOperatorName = itemValues.getContentOperatorName();
        String content = itemValues.getContent();
        // The numeric user id is turned into a string by appending "", so a userId of 42 matches a
        // creator of "42". Both branches set both visibilities, because a recycled holder keeps
        // the state it had for its previous item.
        if (TextUtils.equals(itemValues.getCreateOperator(),mLogin_object.getUserId()+"")){
            holder.huifuTV.setVisibility(View.GONE);
            holder.delTV.setVisibility(View.VISIBLE);
        }else {
            holder.delTV.setVisibility(View.GONE);
            holder.huifuTV.setVisibility(View.VISIBLE);
        }
        holder.huifuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSomeViewClickListener != null) {
                    mOnSomeViewClickListener.onItemClick(v,i);
                }
            }
        });
        holder.delTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m2OnSomeViewClickListener != null) {
                    m2OnSomeViewClickListener.onItemClick(v,i);
                }
            }
        });
        // Loads the commenter's avatar cropped to a circle, showing the placeholder until it
        // arrives.
        Glide.with(context).load(createOperatorPersonMinPhoto).centerCrop().placeholder(R.drawable.im_pub_no_image).transform(new GlideCircleTransform(context)).into(holder.ivCreateOperatorPersonMinPhoto);
        holder.tvCreateOperatorName.setText(createOperatorName);
        holder.tvCreateTimeString.setText(createTimeString);
        // Plain comment with no reply target: the inner block is grey, the outer one white, and
        // the reply-content line is hidden. The remark is set first and then read back so that
        // EmojiUtil can render its emoji in place.
        if (TextUtils.isEmpty(itemValues.getRelationUserName())) {
            holder.minLinearLayout.setBackgroundColor(Color.parseColor("#e9eaeb"));
            holder.moutLinearLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            holder.tvRecontent.setVisibility(View.GONE);
            holder.tvRemark.setText(remark);
            try {
                EmojiUtil.handlerEmojiText(holder.tvRemark, SpannableStringBuilder.valueOf(holder.tvRemark.getText().toString()), context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Reply comment: the two background colours are swapped. With a relation user "abc"
            // and a remark "hi", the remark reads "回复 @abc : hi", with "@abc : " in blue.
            holder.moutLinearLayout.setBackgroundColor(Color.parseColor("#e9eaeb"));
            holder.minLinearLayout.setBackgroundColor(Color.parseColor("#ffffffff"));

            String huifu = "回复 ";
            String name2 = "@"+itemValues.getRelationUserName()+" : ";
            String reamrkkk = remark;
            final SpannableString spanString2 = new SpannableString(name2);
            int end2 = spanString2.length();

            // The colour is opaque ARGB. The span covers the whole prefix and is exclusive at both
            // ends, so text appended after it stays uncoloured.
            spanString2.setSpan(new ForegroundColorSpan(0xff3f66ac),0,end2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The setText and append calls are inside the try, so if EmojiUtil throws, tvRemark
            // keeps the text it had before.
            try {
                SpannableStringBuilder strb = EmojiUtil.handlerEmojiText(SpannableStringBuilder.valueOf(reamrkkk), context);
                holder.tvRemark.setText(huifu);
                holder.tvRemark.append(spanString2);
                holder.tvRemark.append(strb);
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.tvRecontent.setVisibility(View.VISIBLE);
            try {
                SpannableStringBuilder strb = EmojiUtil.handlerEmojiText(SpannableStringBuilder.valueOf(reContent), context);
                // The view is cleared first because append adds to the text left from the holder's
                // previous item. The same coloured prefix span is reused in front of reContent.
                holder.tvRecontent.setText("");
                holder.tvRecontent.append(spanString2);
                holder.tvRecontent.append(strb);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // pic is the item's own picture, or the content photo when that is empty, as chosen above.
        Glide.with(context).load(pic).centerCrop().placeholder(R.mipmap.default_image).into(holder.ivPic);
        holder.tvContentOperatorName.setText("@" + contentOperatorName);
        holder.tvContent.setText(content);
        try {
            // Like the remark, the content is set and then read back so that its emoji are
            // rendered in the view.
            EmojiUtil.handlerEmojiText(holder.tvContent, SpannableStringBuilder.valueOf(holder.tvContent.getText().toString()), context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the datas list, so every index from 0 to size-1 must hold an
        // Object_RemarkMine for the cast in onBindViewHolder.
        return datas.size();
    }

    /**
     * Looks up every child view once when the row is inflated, so binding a recycled row needs no
     * findViewById calls.
     */
    public class CircleViewHolder extends RecyclerView.ViewHolder {
        private TextView huifuTV, delTV;
        private LinearLayout minLinearLayout, moutLinearLayout;
        private ImageView ivCreateOperatorPersonMinPhoto;
        private TextView tvCreateOperatorName, tvCreateTimeString,tvRemark,tvRecontent;

        private ImageView ivPic;
        private TextView tvContentOperatorName, tvContent;

        public CircleViewHolder(View view) {
            super(view);
            ivCreateOperatorPersonMinPhoto = (ImageView) view.findViewById(R.id.iv_createOperatorPersonMinPhoto);
            tvCreateOperatorName = (TextView) view.findViewById(R.id.tv_createOperatorName);
            tvCreateTimeString = (TextView) view.findViewById(R.id.tv_createTimeString);
            huifuTV = (TextView) view.findViewById(R.id.tv_huifu);
            delTV = (TextView) view.findViewById(R.id.tv_del);
            tvRemark = (TextView) view.findViewById(R.id.tv_remark);
            tvRecontent = (TextView) view.findViewById(R.id.tv_recontent);

            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            tvContentOperatorName = (TextView) view.findViewById(R.id.tv_contentOperatorName);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            minLinearLayout = (LinearLayout) view.findViewById(R.id.ll_incontent);
            moutLinearLayout = (LinearLayout) view.findViewById(R.id.ll_outcontent);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
