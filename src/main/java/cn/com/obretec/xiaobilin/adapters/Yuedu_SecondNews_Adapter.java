/*
 * Shows a list of cards, each titled by a map key and holding a nested vertical list of article
 * rows; tapping a row opens Yuedu_Content_Activity with that article's fields as intent extras.
 * The outer holder sets up its layout manager and divider once when it is created. On each bind it
 * swaps in a new MyNewsRecyclerAdapter for the first key of the element's map. The inner adapter
 * binds the title, note and cover image of each row and builds the launch intent in showContent.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_Content_Activity;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondNews_Activity;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.bumptech.glide.Glide;
import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.common.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Yuedu_SecondNews_Adapter extends BaseWrapperRecyclerAdapter<Map<String, List<Object_KnowledgeDetail>>, RecyclerView.ViewHolder> {
    private Yuedu_SecondNews_Activity mContext;
    /**
     * Shared by all card holders and replaced on every bind, so it refers only to the most
     * recently bound card's inner adapter.
     */
    private MyNewsRecyclerAdapter recycleAdapter;

    /**
     * Items are stored through the base class, whose mItemList is indexed by position when
     * binding.
     */
    public Yuedu_SecondNews_Adapter(List<Map<String, List<Object_KnowledgeDetail>>> items, Yuedu_SecondNews_Activity context) {
        mContext = context;
        appendToList(items);
    }

    @Override
    public int getContentViewType(int dataListIndex) {
        // One view type, so every row uses the same card layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yuedu_second_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder hoder = (ItemViewHolder) holder;
        hoder.setDataAndRefreshUI(mItemList.get(position), position);
    }


    public class ItemViewHolder extends ClickableViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_title;

        public ItemViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            // Set once per holder rather than on bind, so rebinding a recycled card does not stack
            // another divider decoration.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // 设置recyclerview的布局方式为竖向布局
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // 添加分割线
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        }

        /**
         * 显示每个节点的数据
         *
         * @param Object_KnowledgeDetail_List
         */
        public void setDataAndRefreshUI(Map<String, List<Object_KnowledgeDetail>> Object_KnowledgeDetail_List, int position) {
            // Fallback title for an empty map; get then returns null and the card shows this title
            // over an empty list.
            String key = "当前";
            Iterator<String> iterator = Object_KnowledgeDetail_List.keySet().iterator();
            // Only the first key the iterator yields is shown; any further entries in the map are
            // ignored.
            if (iterator.hasNext()) {
                key = iterator.next();
            }
            List<Object_KnowledgeDetail> data = Object_KnowledgeDetail_List.get(key);
            // The null guard keeps getItemCount from calling size() on a missing list.
            recycleAdapter = new MyNewsRecyclerAdapter(data != null ? data : new ArrayList<Object_KnowledgeDetail>());
            recyclerView.setAdapter(recycleAdapter);
            tv_title.setText(key);
        }
    }

    class MyNewsRecyclerAdapter extends RecyclerView.Adapter<MyNewsRecyclerAdapter.MyViewHolder> {
        /**
         * Read by the count, bind and click code; it must not be null, because getItemCount calls
         * size() on it directly.
         */
        private List<Object_KnowledgeDetail> listData;

        public MyNewsRecyclerAdapter(List<Object_KnowledgeDetail> listData)
        {
            this.listData = listData;
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the outer activity as context rather than the parent's context.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // A new listener is attached on every bind and reads listData at the captured position
            // when tapped, so the list must still hold that index at click time.
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row passes type 1 and an empty URL; the remaining arguments come from
                    // the tapped item.
                    showContent(1,listData.get(position).getId(), "", listData.get(position).getTitle(),listData.get(position).getCoverImg(), listData.get(position).getNote(), listData.get(position).isBeGood(), listData.get(position).getRemarkCount(), listData.get(position).getGoodCount());
                }
            });
            holder.tv_title.setText(listData.get(position).getTitle());
            holder.mTitleTextView.setText(listData.get(position).getNote());
            // Glide shows the placeholder until the cover loads, and centerCrop fills the image
            // view.
            Glide.with(mContext)
                    .load(listData.get(position).getCoverImg())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)//加载中的图片
                    .crossFade()
                    .into(holder.mImageView);
        }

        /**显示页面
         * @param ctype
         * @param cid
         * @param curl
         * @param ctitle
         * @param cimage
         * @param cnote
         * @param beGood
         * @param remarkCount
         * @param goodCount
         */
        public void showContent(int ctype,int cid,String curl, String ctitle, String cimage, String cnote, boolean beGood, int remarkCount, int goodCount) {
            // Each argument becomes an extra under its own parameter name, and the activity is
            // started from the outer adapter's activity.
            Intent intent = new Intent(mContext, Yuedu_Content_Activity.class);
            intent.putExtra("ctype", ctype);
            intent.putExtra("cid", cid);
            intent.putExtra("curl", curl);
            intent.putExtra("ctitle", ctitle);
            intent.putExtra("cimage", cimage);
            intent.putExtra("cnote", cnote);
            intent.putExtra("beGood", beGood);//是否点赞
            intent.putExtra("remarkCount", remarkCount);//评论数
            intent.putExtra("goodCount", goodCount);//点赞数
            mContext.startActivity(intent);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout mLinearLayout;
            private ImageView mImageView;
            private TextView tv_title;
            private TextView mTitleTextView;

            public MyViewHolder(View view) {
                super(view);
                // Ids come from the item_home layout, which holds the clickable row, cover image,
                // title and description.
                mLinearLayout = (LinearLayout) view.findViewById(R.id.yuedu_second_item);
                mImageView = (ImageView) view.findViewById(R.id.yuedu_second_image);
                tv_title = (TextView) view.findViewById(R.id.yuedu_second_title);
                mTitleTextView = (TextView) view.findViewById(R.id.yuedu_second_description);
            }
        }
    }
}
