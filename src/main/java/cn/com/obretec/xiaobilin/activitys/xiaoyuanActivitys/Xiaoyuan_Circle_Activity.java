/*
 * Displays one of three feeds, chosen by the "type" extra, in a single list whose rows belong to
 * one of three model classes. The static readers (idOf, textOf, goodsOf and the rest) read each
 * class the same way, so the adapter and callbacks need not know which kind a row holds. Loads go
 * through CirclePresenter, which answers via the ICircleView methods. Likes, comments and deletes
 * are addressed by row index in mItems, so every row action reads holder.getAdapterPosition when
 * clicked. A local broadcast from the matching send screen triggers a full reload.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.FileList_Object;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.Object_BiaoxianListByRole;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.models.Object_ZuoyeListByRole;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.mywx.mvp.view.ICircleView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.DivItemDecoration;
import cn.com.obretec.xiaobilin.utils.Cwtools;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The campus feed the campus grid opens with extra "type": 2 dynamics (校园动态), 3 homework (课后作业)
 * or 4 performance (课堂表现). CirclePresenter loads its pages and sends likes, comments and deletes;
 * the publish button opens the matching Send screen, whose broadcast reloads the list.
 */
public class Xiaoyuan_Circle_Activity extends BaseActivity implements ICircleView {

    /**
     * Load kinds the presenter passes to update2loadData; any other value stops load more.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    /**
     * The title, type key, loader, delete call and publish screen treat any value other than 3 and
     * 4 like 2.
     */
    private int type;
    private CirclePresenter mPresenter;
    private WrapperRecyclerView mRecyclerView;
    /**
     * Created at field initialization; it reads mItems on every call, so replacing that list needs
     * only a notify.
     */
    private CircleAdapter mAdapter = new CircleAdapter();
    /** The presenter's own list of the shown type: its likes and comments address rows by index in it. */
    private List mItems = new ArrayList();
    private View mEditTextBody;
    private EditText mEditText;
    private CommentConfig mCommentConfig;

    /**
     * Any broadcast for the registered action reloads the list from the first page.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_circle);
        // A missing extra opens the dynamics feed.
        type = getIntent().getIntExtra("type", 2);
        mPresenter = new CirclePresenter();
        // Attached before initTitle and the first load, so the presenter's callbacks have a view
        // to reach.
        mPresenter.attachView(this);
        initTitle();
        mRecyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore(int pagerNumber, int pagerSize) {
                load(false);
            }
        });
        mEditTextBody = findViewById(R.id.editTextBodyLl);
        mEditText = (EditText) findViewById(R.id.circleEt);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                // TextUtils.isEmpty on the trimmed text also refuses input made only of
                // whitespace.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(Xiaoyuan_Circle_Activity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mPresenter.addComment(content, mCommentConfig);
                // Hiding the bar also clears mCommentConfig, after addComment has already received
                // it.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        // updateAction depends on type, so registration has to follow reading the extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(updateAction()));
        load(true);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate; otherwise the broadcast manager would keep
        // holding this activity after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mPresenter.detachView();
        super.onDestroy();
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(type == 3 ? "课后作业" : type == 4 ? "课堂表现" : "校园动态");
        ImageView publish = (ImageView) findViewById(R.id.title_label_rightview);
        publish.setImageResource(R.mipmap.fabu);
        // Parents post dynamics only; homework and performance are the staff's.
        publish.setVisibility(type != 2 && TextUtils.equals(mLogin_object.getRole(), "student") ? View.GONE : View.VISIBLE);
        // The screen opened matches type, and its ACTION_UPDATE is the action registered in
        // onCreate, so posting there reloads this list.
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> screen = type == 3 ? Xiaoyuan_Zuoye_SendZuoye_Activity.class
                        : type == 4 ? Xiaoyuan_Biaoxian_SendBiaoxian_Activity.class : Xiaoyuan_Dongtai_SendDongtai_Activity.class;
                startActivity(new Intent(Xiaoyuan_Circle_Activity.this, screen));
            }
        });
    }

    /**
     * Has to name the same screen the publish button chooses, or posts made there would not
     * refresh this list.
     */
    private String updateAction() {
        return type == 3 ? Xiaoyuan_Zuoye_SendZuoye_Activity.ACTION_UPDATE
                : type == 4 ? Xiaoyuan_Biaoxian_SendBiaoxian_Activity.ACTION_UPDATE : Xiaoyuan_Dongtai_SendDongtai_Activity.ACTION_UPDATE;
    }

    /** The type key the backend files likes and comments under. */
    private String goodType() {
        return type == 3 ? "task" : type == 4 ? "expression" : "classAdviserSay";
    }

    /**
     * Pass true to start again from the first page, or false for the next page; results arrive in
     * update2loadData.
     */
    private void load(boolean refresh) {
        if (type == 3) {
            mPresenter.loadZuoyeData(refresh);
        } else if (type == 4) {
            mPresenter.loadBiaoxianData(refresh);
        } else {
            mPresenter.loadDongtaiData(refresh);
        }
    }

    // ---------------------------------------------------------------- the three item types

    private static int idOf(Object o) {
        // Each reader tests the first two classes and casts anything else to
        // Object_BiaoxianListByRole, so mItems must hold only the three model classes.
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getId();
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getId();
        return ((Object_BiaoxianListByRole) o).getId();
    }

    private static String authorOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getCreateOperator();
        // Homework and performance authors go through String.valueOf, so all three kinds compare
        // as strings with myId.
        if (o instanceof Object_ZuoyeListByRole) return String.valueOf(((Object_ZuoyeListByRole) o).getCreateOperator());
        return String.valueOf(((Object_BiaoxianListByRole) o).getCreateOperator());
    }

    private static String authorNameOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getCreateOperatorName();
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getCreateOperatorName();
        return ((Object_BiaoxianListByRole) o).getCreateOperatorName();
    }

    private static String timeOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getCreateTimeString();
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getCreateTimeString();
        return ((Object_BiaoxianListByRole) o).getCreateTimeString();
    }

    private static String textOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getSayContent();
        // Homework shows its subject and class on the first line and its content below;
        // performance reads "student name: content".
        if (o instanceof Object_ZuoyeListByRole) {
            Object_ZuoyeListByRole z = (Object_ZuoyeListByRole) o;
            return z.getTaskSubject() + " (" + z.getClassName() + ")\n" + z.getTaskContent();
        }
        Object_BiaoxianListByRole b = (Object_BiaoxianListByRole) o;
        return b.getStudentName() + ": " + b.getContent();
    }

    private static boolean likedOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).isIsBeGood();
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).isIsBeGood();
        return ((Object_BiaoxianListByRole) o).isIsBeGood();
    }

    /**
     * The flag drives the like button, which the adapter disables once it is set.
     */
    private static void setLiked(Object o, boolean liked) {
        if (o instanceof Object_DynamicListByRole) ((Object_DynamicListByRole) o).setIsBeGood(liked);
        else if (o instanceof Object_ZuoyeListByRole) ((Object_ZuoyeListByRole) o).setIsBeGood(liked);
        else ((Object_BiaoxianListByRole) o).setIsBeGood(liked);
    }

    private static List<FileList_Object> filesOf(Object o) {
        if (o instanceof Object_DynamicListByRole) return ((Object_DynamicListByRole) o).getFileList();
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getFileList();
        return ((Object_BiaoxianListByRole) o).getFileList();
    }

    private static List<GoodList_Object> goodsOf(Object o) {
        List<GoodList_Object> list;
        if (o instanceof Object_DynamicListByRole) {
            list = ((Object_DynamicListByRole) o).getGoodList();
            // Only the dynamic class gets an empty list created and stored when none was present;
            // the other two return their list as it is.
            if (list == null) ((Object_DynamicListByRole) o).setGoodList(list = new ArrayList<>());
            return list;
        }
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getGoodList();
        return ((Object_BiaoxianListByRole) o).getGoodList();
    }

    private static List<RemarkList_Object> remarksOf(Object o) {
        List<RemarkList_Object> list;
        if (o instanceof Object_DynamicListByRole) {
            list = ((Object_DynamicListByRole) o).getRemarkList();
            // As in goodsOf, only a dynamic without comments gets a new empty list stored on it,
            // so later adds land on the item.
            if (list == null) ((Object_DynamicListByRole) o).setRemarkList(list = new ArrayList<>());
            return list;
        }
        if (o instanceof Object_ZuoyeListByRole) return ((Object_ZuoyeListByRole) o).getRemarkList();
        return ((Object_BiaoxianListByRole) o).getRemarkList();
    }

    private String myId() {
        return String.valueOf(mLogin_object.getUserId());
    }

    /** A parent comments and likes under the parent's name, the others under their own. */
    private String myName() {
        return TextUtils.equals(mLogin_object.getRole(), "student") ? mLogin_object.getParentName() : mLogin_object.getName();
    }

    /**
     * Builds the CommentConfig for a new comment when replyTo is null, or for a reply, and hands
     * it to the presenter, which opens the input bar through updateEditTextBodyVisible.
     */
    private void openComment(int position, RemarkList_Object replyTo) {
        Object item = mItems.get(position);
        CommentConfig config = new CommentConfig();
        config.objectId = String.valueOf(idOf(item));
        config.operatorUserId = myId();
        config.namespace = String.valueOf(mLogin_object.getNamespace());
        // The post's author is notified; circlePosition lets update2AddComment attach the new
        // comment to this row.
        config.noticeObject = authorOf(item);
        config.remarkType = goodType();
        config.name = myName();
        config.circlePosition = position;
        config.commentType = replyTo == null ? CommentConfig.Type.PUBLIC : CommentConfig.Type.REPLY;
        // A new comment has an empty relationUserId and a null replyUser, which makes the hint
        // read "评论".
        config.relationUserId = replyTo == null ? "" : replyTo.getCreateOperator();
        config.replyUser = replyTo == null ? null : replyTo.getName();
        mPresenter.showEditTextBody(config);
    }

    private void confirmDelete(final int position) {
        new AlertDialog.Builder(this).setMessage("确定删除吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row's id is read when the user confirms, not when the dialog opens.
                        String id = String.valueOf(idOf(mItems.get(position)));
                        String namespace = String.valueOf(mLogin_object.getNamespace());
                        // The delete call matches the feed type; on success the presenter reports
                        // the id through update2DeleteCircle.
                        if (type == 3) {
                            mPresenter.deleteZuoyeCircle(id, myId(), namespace);
                        } else if (type == 4) {
                            mPresenter.deleteBiaoxianCircle(id, myId(), namespace);
                        } else {
                            mPresenter.deleteCircle(id, myId(), namespace);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    // ---------------------------------------------------------------- ICircleView

    @Override
    public void update2loadData(int loadType, List datas) {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (loadType == TYPE_PULLREFRESH) {
            mItems = datas;
            // After a refresh, load more is switched back on, undoing a stop after an empty page
            // or failure.
            mRecyclerView.enableLoadMore();
        } else if (loadType != TYPE_UPLOADREFRESH) {
            // An empty page or a failure: nothing more to load until the next refresh.
            mRecyclerView.disableLoadMore();
        }
        // A load-more page is already appended to the presenter's list shown here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2AddFavorite(int circlePosition, GoodList_Object addItem) {
        // circlePosition is the row index passed to addFavort. The new like is appended and the
        // flag set, so the row redraws with the button marked as liked.
        Object item = mItems.get(circlePosition);
        goodsOf(item).add(addItem);
        setLiked(item, true);
        mAdapter.notifyItemChanged(circlePosition);
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        Object item = mItems.get(circlePosition);
        // Only the first like whose creator equals favortId is removed, and the flag clears only
        // on a match; the row redraws either way.
        Iterator<GoodList_Object> it = goodsOf(item).iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getCreateOperator(), favortId)) {
                it.remove();
                setLiked(item, false);
                break;
            }
        }
        mAdapter.notifyItemChanged(circlePosition);
    }

    @Override
    public void update2AddComment(int circlePosition, RemarkList_Object addItem) {
        // The new comment is appended to the row's own list, so it shows without a reload.
        remarksOf(mItems.get(circlePosition)).add(addItem);
        mAdapter.notifyItemChanged(circlePosition);
        mEditText.setText("");
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        // Searches by id because only the id is reported. Ids compare as strings, so a circleId of
        // "57" matches the row whose id is 57.
        for (int i = 0; i < mItems.size(); i++) {
            if (TextUtils.equals(circleId, String.valueOf(idOf(mItems.get(i))))) {
                mItems.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Comment ids compare as strings; the row redraws only if a comment with that id was
        // found.
        List<RemarkList_Object> remarks = remarksOf(mItems.get(circlePosition));
        for (int i = 0; i < remarks.size(); i++) {
            if (TextUtils.equals(commentId, String.valueOf(remarks.get(i).getId()))) {
                remarks.remove(i);
                mAdapter.notifyItemChanged(circlePosition);
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        mEditTextBody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // A reply shows "回复" followed by the name; a new comment, or a null config, shows
            // "评论".
            mEditText.setHint(commentConfig != null && commentConfig.replyUser != null ? "回复" + commentConfig.replyUser : "评论");
            mEditText.requestFocus();
        } else {
            Cwtools.hideSoftInput(this, mEditText);
        }
    }

    @Override
    public void showLoading(String title) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- list

    class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.Holder> {

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiaoyuan_circle, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final Object item = mItems.get(position);
            holder.name.setText(authorNameOf(item));
            holder.time.setText(timeOf(item));
            holder.content.setText(textOf(item));
            // The small pictures in the row; a tap pages through the large ones from the one tapped.
            List<FileList_Object> files = filesOf(item);
            final List<String> large = new ArrayList<>();
            // Rows are recycled, so the old thumbnails are removed before this row's are added.
            holder.images.removeAllViews();
            holder.images.setVisibility(files == null || files.isEmpty() ? View.GONE : View.VISIBLE);
            for (int i = 0; files != null && i < files.size(); i++) {
                // large is built in step with the thumbnails, so index i in the pager is the image
                // that was tapped.
                large.add(files.get(i).getFileMaxUrl());
                final int index = i;
                ImageView image = (ImageView) LayoutInflater.from(Xiaoyuan_Circle_Activity.this)
                        .inflate(R.layout.item_xiaoyuan_circle_image, holder.images, false);
                Glide.with(Xiaoyuan_Circle_Activity.this).load(files.get(i).getFileMinUrl()).centerCrop()
                        .placeholder(R.drawable.im_pub_no_image).crossFade().into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startImagePagerActivity(Xiaoyuan_Circle_Activity.this, large, index,
                                new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
                    }
                });
                holder.images.addView(image);
            }
            StringBuilder likes = new StringBuilder();
            for (GoodList_Object g : goodsOf(item)) {
                // Names follow a heart: with likers A and B the line reads "♥ A, B"; with none it
                // is hidden.
                likes.append(likes.length() == 0 ? "♥ " : ", ").append(g.getUser());
            }
            holder.likes.setText(likes);
            holder.likes.setVisibility(likes.length() == 0 ? View.GONE : View.VISIBLE);
            // Once liked, the button is disabled and reads "已赞", so this screen offers no way to
            // unlike.
            holder.like.setEnabled(!likedOf(item));
            holder.like.setText(likedOf(item) ? "已赞" : "赞");
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, since the row may have moved after
                    // binding.
                    mPresenter.addFavort(holder.getAdapterPosition(), goodType());
                }
            });
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComment(holder.getAdapterPosition(), null);
                }
            });
            // Only the post's author or an admin sees the delete button.
            boolean mayDelete = TextUtils.equals(authorOf(item), myId()) || TextUtils.equals(mLogin_object.getRole(), "admin");
            holder.delete.setVisibility(mayDelete ? View.VISIBLE : View.GONE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(holder.getAdapterPosition());
                }
            });
            holder.comments.setDatas(remarksOf(item));
            holder.comments.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int commentPosition) {
                    int position = holder.getAdapterPosition();
                    // The comment is read from the row's current list when tapped.
                    RemarkList_Object remark = remarksOf(mItems.get(position)).get(commentPosition);
                    // One's own comment is taken back; another's is answered.
                    if (TextUtils.equals(remark.getCreateOperator(), myId())) {
                        // One's own comment is deleted at once, with no confirmation dialog;
                        // update2DeleteComment then removes it from the row by id.
                        mPresenter.deleteComment(position, String.valueOf(remark.getId()), mLogin_object.getNamespace(), myId());
                    } else {
                        openComment(position, remark);
                    }
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            /**
             * View lookups done once per holder and reused on every bind.
             */
            final TextView name, time, content, likes, like, comment, delete;
            final CommentListView comments;
            final LinearLayout images;

            Holder(View v) {
                super(v);
                name = (TextView) v.findViewById(R.id.tv_name);
                time = (TextView) v.findViewById(R.id.tv_time);
                content = (TextView) v.findViewById(R.id.tv_content);
                likes = (TextView) v.findViewById(R.id.tv_likes);
                like = (TextView) v.findViewById(R.id.btn_like);
                comment = (TextView) v.findViewById(R.id.btn_comment);
                delete = (TextView) v.findViewById(R.id.btn_delete);
                comments = (CommentListView) v.findViewById(R.id.commentList);
                images = (LinearLayout) v.findViewById(R.id.ll_images);
            }
        }
    }
}
