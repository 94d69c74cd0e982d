package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.mywx.mvp.view.ICircleView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;

import java.util.List;

/**
 * 我的动态: the user's own dynamics (QueryListByUser through CirclePresenter) with their likes and
 * comments, pull to refresh and load more. The me tab opens it from the badge of new comments and
 * likes.
 */
public class Wode_Dongtai_Activity extends BaseActivity implements ICircleView<Object_DynamicListByRole> {

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private static final int TYPE_ERROR = 3;

    private WrapperRecyclerView mWrapperRecyclerView;
    private DongtaiAdapter mAdapter;
    private CirclePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_dongtai);
        initTitle();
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
                mWrapperRecyclerView.enableLoadMore();
                mPresenter.loadMyDongtaiData(true);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                mAdapter.showLoadMoreView();
                mPresenter.loadMyDongtaiData(false);
            }
        });
        mPresenter.loadMyDongtaiData(true);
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
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void update2loadData(int loadType, List<Object_DynamicListByRole> datas) {
        mWrapperRecyclerView.refreshComplete();
        mWrapperRecyclerView.loadMoreComplete();
        mAdapter.hideFooterView();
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

    @Override
    public void update2AddFavorite(int circlePosition, GoodList_Object addItem) {
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
    }

    @Override
    public void update2AddComment(int circlePosition, RemarkList_Object addItem) {
    }

    @Override
    public void update2DeleteCircle(String circleId) {
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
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
            if (item.getFileList() != null && !item.getFileList().isEmpty()) {
                holder.pic.setVisibility(View.VISIBLE);
                Glide.with(Wode_Dongtai_Activity.this).load(item.getFileList().get(0).getFileMinUrl()).centerCrop()
                        .placeholder(R.mipmap.default_image).into(holder.pic);
            } else {
                holder.pic.setVisibility(View.GONE);
            }
            holder.counts.setText("赞 " + item.getGoodCount() + "    评论 " + item.getRemarkCount());
            holder.comments.setDatas(item.getRemarkList());
        }
    }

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
