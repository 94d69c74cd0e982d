/*
 * Shows two lists the user switches between with a radio group. The first holds the user's own
 * posts, paged through CirclePresenter and delivered back via update2loadData. The second holds
 * the comments left on those posts, paged directly from the server with a running offset. A reply
 * opens the input bar through the presenter, and the send button posts with the CommentConfig
 * stored when the bar opened; once the presenter reports it added, the comment list reloads from
 * the start. Deleting a comment removes its row and moves the offset back by one so the next page
 * lines up.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Circle_WoDePinLunAdapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.models.Object_RemarkMine;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.mywx.mvp.view.ICircleView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的动态: the user's own dynamics (QueryListByUser through CirclePresenter) with their likes and
 * comments, pull to refresh and load more; a second tab lists the comments on the user's posts
 * (QueryRemarkMine), answered or deleted through CirclePresenter, and the title's right icon opens
 * the likes (Wode_ZanList_Activity). The me tab opens it from the badge of new comments and likes.
 */
public class Wode_Dongtai_Activity extends BaseActivity implements ICircleView<Object_DynamicListByRole> {

    /**
     * Load kinds the presenter passes to update2loadData; they have to match the values the
     * presenter sends.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private static final int TYPE_ERROR = 3;

    private WrapperRecyclerView mWrapperRecyclerView;
    private DongtaiAdapter mAdapter;
    private CirclePresenter mPresenter;
    private WrapperRecyclerView mPinlunView;
    private Circle_WoDePinLunAdapter mPinlunAdapter;
    /** Comments loaded so far: the pageStart of the next page. */
    private int mPinlunIndex;
    private View mEditTextBody;
    private EditText mEditText;
    /**
     * Set each time the input bar opens or closes; the send button posts with whatever is stored,
     * which is null after the bar has been hidden.
     */
    private CommentConfig mCommentConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_dongtai);
        initTitle();
        // The presenter needs this view attached before the first load below, since its results
        // come back through the ICircleView methods.
        mPresenter = new CirclePresenter();
        mPresenter.attachView(this);
        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        mWrapperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DongtaiAdapter();
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        mWrapperRecyclerView.setAdapter(mAdapter);
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // A refresh turns load more back on, because update2loadData switches it off on
                // the third load kind.
                mWrapperRecyclerView.enableLoadMore();
                mPresenter.loadMyDongtaiData(true);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // The footer shows while the next page is fetched and is hidden again in
                // update2loadData.
                mAdapter.showLoadMoreView();
                mPresenter.loadMyDongtaiData(false);
            }
        });
        mPresenter.loadMyDongtaiData(true);
        // initPinlun also requests the first comment page, so both lists load at once even though
        // only one is visible.
        initPinlun();
    }

    private void initPinlun() {
        mPinlunView = (WrapperRecyclerView) findViewById(R.id.pinlun_view);
        mPinlunView.setLayoutManager(new LinearLayoutManager(this));
        mPinlunAdapter = new Circle_WoDePinLunAdapter(this);
        mPinlunView.setAdapter(mPinlunAdapter);
        mPinlunView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadPinlun(true);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                loadPinlun(false);
            }
        });
        ((RadioGroup) findViewById(R.id.rg_dongtai)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only one list is visible at a time; the hidden one keeps its loaded rows.
                mWrapperRecyclerView.setVisibility(checkedId == R.id.rb_dongtai ? View.VISIBLE : View.GONE);
                mPinlunView.setVisibility(checkedId == R.id.rb_pinlun ? View.VISIBLE : View.GONE);
            }
        });
        // 回复: a reply to the comment's author on the same post
        mPinlunAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index the adapter's own data list, which loadPinlun fills with
                // Object_RemarkMine rows.
                Object_RemarkMine item = (Object_RemarkMine) mPinlunAdapter.getDatas().get(position);
                CommentConfig config = new CommentConfig();
                config.objectId = item.getObjectId();
                // The operator and the notice target are both the logged-in user. relationUserId
                // and replyUser name the comment's author, and that name appears in the input
                // hint.
                config.operatorUserId = mLogin_object.getUserId() + "";
                config.namespace = mLogin_object.getNamespace() + "";
                config.noticeObject = mLogin_object.getUserId() + "";
                config.remarkType = item.getRemarkType();
                config.relationUserId = item.getCreateOperator();
                config.replyUser = item.getCreateOperatorName();
                config.commentType = CommentConfig.Type.REPLY;
                mPresenter.showEditTextBody(config);
            }
        });
        // 删除: one's own comment
        mPinlunAdapter.setM2OnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object_RemarkMine item = (Object_RemarkMine) mPinlunAdapter.getDatas().get(position);
                // On success the presenter calls update2DeleteComment with this same position, and
                // that method drops the row.
                mPresenter.deleteComment(position, item.getId(), mLogin_object.getNamespace(), mLogin_object.getUserId() + "");
            }
        });
        mEditTextBody = findViewById(R.id.editTextBodyLl);
        mEditText = (EditText) findViewById(R.id.circleEt);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                // A comment made only of whitespace counts as empty after trim and is refused with
                // a toast.
                if (content.isEmpty()) {
                    Toast.makeText(Wode_Dongtai_Activity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mPresenter.addComment(content, mCommentConfig);
                // Hiding the bar also clears mCommentConfig, after addComment has already received
                // it.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        loadPinlun(true);
    }

    /** One page of the comments on the user's posts, newest first; a refresh starts again at 0. */
    private void loadPinlun(final boolean refresh) {
        // With 20 comments loaded, a load more asks for pageStart=20&pageSize=10; a refresh always
        // asks for pageStart=0.
        String url = String.format(Urls.QueryRemarkMine + "namespace=%d&userId=%d&pageStart=%d&pageSize=10",
                mLogin_object.getNamespace(), mLogin_object.getUserId(), refresh ? 0 : mPinlunIndex);
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryRemarkMine" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray data, Request request, @Nullable Response response) {
                        // Both spinners stop whichever kind of load this was.
                        mPinlunView.refreshComplete();
                        mPinlunView.loadMoreComplete();
                        // The offset and rows are reset only when the response arrives, so the old
                        // list stays on screen while a refresh is in flight.
                        if (refresh) {
                            mPinlunIndex = 0;
                            mPinlunAdapter.getDatas().clear();
                            mPinlunView.enableLoadMore();
                        }
                        // An empty or missing page ends load more until the next refresh turns it
                        // back on.
                        if (data == null || data.size() == 0) {
                            mPinlunView.disableLoadMore();
                        } else {
                            for (JsonElement next : data) {
                                // The offset counts each row received: after a first page of 10
                                // and a second of 4, mPinlunIndex is 14.
                                mPinlunIndex++;
                                mPinlunAdapter.getDatas().add(new Gson().fromJson(next, Object_RemarkMine.class));
                            }
                        }
                        mPinlunAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The spinners stop so the list can be pulled again; rows and offset stay
                        // as they were.
                        super.onError(isFromCache, call, response, e);
                        mPinlunView.refreshComplete();
                        mPinlunView.loadMoreComplete();
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText("我的动态");
        // The right icon opens the list of likes.
        ImageView zan = (ImageView) findViewById(R.id.title_label_rightview);
        zan.setImageResource(R.mipmap.zan_01);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wode_Dongtai_Activity.this, Wode_ZanList_Activity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void update2loadData(int loadType, List<Object_DynamicListByRole> datas) {
        // Both spinners stop and the load-more footer is hidden before the result is applied.
        mWrapperRecyclerView.refreshComplete();
        mWrapperRecyclerView.loadMoreComplete();
        mAdapter.hideFooterView();
        // A pull refresh replaces the rows and a load more appends them. The third kind disables
        // load more and tells an empty list, which gets a toast, from a list that has reached its
        // end, which gets the no-more footer.
        if (loadType == TYPE_PULLREFRESH) {
            mAdapter.clear();
            mAdapter.addAll(datas);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            mAdapter.addAll(datas);
        } else if (loadType == TYPE_ERROR) {
            mWrapperRecyclerView.disableLoadMore();
            if (mAdapter.getList().isEmpty()) {
                Toast.makeText(this, "暂无动态", Toast.LENGTH_SHORT).show();
            } else {
                mAdapter.showNoMoreDataView();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Likes and post deletions are not shown on this screen, so these callbacks do nothing.
     */
    @Override
    public void update2AddFavorite(int circlePosition, GoodList_Object addItem) {
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
    }

    @Override
    public void update2AddComment(int circlePosition, RemarkList_Object addItem) {
        // The input is cleared and the comments reload from the first page, so the new reply
        // appears in server order with the offset recounted.
        mEditText.setText("");
        loadPinlun(true);
    }

    @Override
    public void update2DeleteCircle(String circleId) {
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // The position is the one passed to deleteComment. The offset drops by one so the next
        // page starts right after the rows still held: with 20 loaded and one deleted, the next
        // request asks for pageStart=19.
        mPinlunAdapter.getDatas().remove(circlePosition);
        mPinlunIndex--;
        mPinlunAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored for the send button. When opening, commentConfig has to be non-null, because its
        // replyUser builds the hint.
        mCommentConfig = commentConfig;
        mEditTextBody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mEditText.setHint("回复" + commentConfig.replyUser);
            mEditText.requestFocus();
        } else {
            Cwtools.hideSoftInput(this, mEditText);
        }
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String errorMsg) {
    }

    /** One dynamic: author, time, text, first picture, like and comment counts, the comments. */
    private class DongtaiAdapter extends BaseWrapperRecyclerAdapter<Object_DynamicListByRole, DongtaiHolder> {
        @Override
        public DongtaiHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new DongtaiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_dongtai_item, parent, false));
        }

        @Override
        public void onBindItemViewHolder(DongtaiHolder holder, int position) {
            Object_DynamicListByRole item = getItem(position);
            Glide.with(Wode_Dongtai_Activity.this).load(item.getCreateOperatorPersonMinPhoto()).centerCrop()
                    .placeholder(R.drawable.im_pub_no_image).transform(new GlideCircleTransform(Wode_Dongtai_Activity.this)).into(holder.head);
            holder.name.setText(item.getCreateOperatorName());
            holder.time.setText(item.getCreateTimeString());
            holder.content.setText(item.getSayContent());
            // Only the first attached picture is shown, in its small version; a post without files
            // hides the view, so a recycled row does not keep an old picture.
            if (item.getFileList() != null && !item.getFileList().isEmpty()) {
                holder.pic.setVisibility(View.VISIBLE);
                Glide.with(Wode_Dongtai_Activity.this).load(item.getFileList().get(0).getFileMinUrl()).centerCrop()
                        .placeholder(R.mipmap.default_image).into(holder.pic);
            } else {
                holder.pic.setVisibility(View.GONE);
            }
            // With 3 likes and 5 comments the line reads "赞 3    评论 5".
            holder.counts.setText("赞 " + item.getGoodCount() + "    评论 " + item.getRemarkCount());
            // The row's CommentListView receives the post's own comment list.
            holder.comments.setDatas(item.getRemarkList());
        }
    }

    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    private static class DongtaiHolder extends RecyclerView.ViewHolder {
        final ImageView head, pic;
        final TextView name, time, content, counts;
        final CommentListView comments;

        DongtaiHolder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.iv_dongtai_head);
            pic = (ImageView) view.findViewById(R.id.iv_dongtai_pic);
            name = (TextView) view.findViewById(R.id.tv_dongtai_name);
            time = (TextView) view.findViewById(R.id.tv_dongtai_time);
            content = (TextView) view.findViewById(R.id.tv_dongtai_content);
            counts = (TextView) view.findViewById(R.id.tv_dongtai_counts);
            comments = (CommentListView) view.findViewById(R.id.commentList);
        }
    }
}
