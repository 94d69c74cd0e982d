package cn.com.obretec.xiaobilin.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.Object_ContentRemarkList;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.google.gson.Gson;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The comments under an article (below the page header): author, time, text, likes, replies.
 * Like, reply and delete go through the presenter; positions handed to it count the header, so
 * comment i is position i + 1.
 */
public class Yuedu_Content_Remark_Adapter extends BaseWrapperRecyclerAdapter<Object_ContentRemarkList, RecyclerView.ViewHolder> {

    private final Activity context;
    private final Object_Login mLogin_object;
    private CirclePresenter presenter;

    public Yuedu_Content_Remark_Adapter(ArrayList<Object_ContentRemarkList> items, Activity context) {
        this.context = context;
        appendToList(items);
        mLogin_object = new Gson().fromJson(AppSharedPreferences.getInstance(context).get("Login"), Object_Login.class);
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RemarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_content_remark_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RemarkViewHolder) holder).bind(getItem(position), position + getHeaderCount());
    }

    private CommentConfig config(Object_ContentRemarkList item, int circlePosition) {
        CommentConfig config = new CommentConfig();
        config.circlePosition = circlePosition;
        config.isPinLun = false;
        config.objectId = item.getId() + "";
        config.operatorUserId = mLogin_object.getUserId() + "";
        config.namespace = item.getNamespace() + "";
        config.noticeObject = item.getCreateOperator() + "";
        config.commentType = CommentConfig.Type.PUBLIC;
        config.replyUser = "";
        config.relationUserId = "";
        return config;
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        private final ImageView headIv;
        private final TextView nameTv, timeTv, contentTv, zanTv, huifuTv, delTv;
        private final CommentListView commentList;

        RemarkViewHolder(View view) {
            super(view);
            headIv = (ImageView) view.findViewById(R.id.iv_remark_head);
            nameTv = (TextView) view.findViewById(R.id.tv_remark_name);
            timeTv = (TextView) view.findViewById(R.id.tv_remark_time);
            contentTv = (TextView) view.findViewById(R.id.tv_remark_content);
            zanTv = (TextView) view.findViewById(R.id.tv_remark_zan);
            huifuTv = (TextView) view.findViewById(R.id.tv_remark_huifu);
            delTv = (TextView) view.findViewById(R.id.tv_remark_del);
            commentList = (CommentListView) view.findViewById(R.id.commentList);
        }

        void bind(final Object_ContentRemarkList item, final int circlePosition) {
            Glide.with(context).load(item.getCreateOperatorPersonMinPhoto()).centerCrop()
                    .placeholder(R.drawable.im_pub_no_image).transform(new GlideCircleTransform(context)).into(headIv);
            nameTv.setText(item.getCreateOperatorName());
            timeTv.setText(item.getCreateTimeString());
            try {
                contentTv.setText(EmojiUtil.handlerEmojiText(SpannableStringBuilder.valueOf(item.getContent() == null ? "" : item.getContent()), context));
            } catch (IOException e) {
                contentTv.setText(item.getContent());
            }
            int goods = item.getGoodList() == null ? 0 : item.getGoodList().size();
            zanTv.setText("赞 " + goods);
            zanTv.setSelected(item.isBeGood());
            zanTv.setEnabled(!item.isBeGood());
            zanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null && !item.isBeGood()) {
                        presenter.addFavort(circlePosition, "news");
                    }
                }
            });
            huifuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.showEditTextBody(config(item, circlePosition));
                    }
                }
            });
            boolean mine = item.getCreateOperator() == mLogin_object.getUserId();
            delTv.setVisibility(mine ? View.VISIBLE : View.GONE);
            delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.deleteContentCircle(item.getId() + "", mLogin_object.getUserId() + "", item.getNamespace() + "");
                    }
                }
            });
            commentList.setDatas(item.getRemarkList());
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    RemarkList_Object reply = item.getRemarkList().get(position);
                    if (presenter == null || TextUtils.equals(reply.getCreateOperator(), mLogin_object.getUserId() + "")) {
                        return;
                    }
                    CommentConfig config = config(item, circlePosition);
                    config.commentType = CommentConfig.Type.REPLY;
                    config.commentPosition = position;
                    config.replyUser = reply.getName();
                    config.relationUserId = reply.getCreateOperator();
                    presenter.showEditTextBody(config);
                }
            });
        }
    }
}
