/*
 * Lists knowledge articles with a cover, title and note, and opens the content page when a row is
 * tapped. The second-level knowledge activity provides the list and is the context for inflating
 * rows, loading covers with Glide and starting Yuedu_Content_Activity. onBindViewHolder fills a
 * row and attaches a listener that hands the row's fields to showContent. showContent packs those
 * fields as intent extras with content type 0.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_Content_Activity;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondKnowledge_Activity;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyKnowledgeRecyclerAdapter extends RecyclerView.Adapter<MyKnowledgeRecyclerAdapter.MyViewHolder> {
    /**
     * Typed as the activity itself, so startActivity in showContent runs from an activity context
     * and needs no new-task flag.
     */
    private Yuedu_SecondKnowledge_Activity mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces the empty initial list with the caller's list, so the adapter shows
     * and shares that list.
     */
    public List<Object_KnowledgeDetail> mDatas = new ArrayList<Object_KnowledgeDetail>();

    public MyKnowledgeRecyclerAdapter(Yuedu_SecondKnowledge_Activity context, List<Object_KnowledgeDetail> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps only the list reference; no notify call happens here, so rows change on the next
     * notify.
     */
    public void setDatas(List<Object_KnowledgeDetail> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list mDatas currently refers to.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listener reads mDatas at tap time using the bind-time position, so it sees whatever
        // list mDatas refers to when tapped.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content type 0 marks a knowledge item and the URL argument is always empty; the
                // news list sends type 1.
                showContent(0,
                        mDatas.get(position).getId(),
                        "",
                        mDatas.get(position).getTitle(),
                        mDatas.get(position).getCoverImg(),
                        mDatas.get(position).getNote(),
                        mDatas.get(position).isBeGood(),
                        mDatas.get(position).getRemarkCount(),
                        mDatas.get(position).getGoodCount());
            }
        });
        holder.tv_title.setText(mDatas.get(position).getTitle());
        holder.mTitleTextView.setText(mDatas.get(position).getNote());
        // The placeholder shows until the cover URL loads; this list applies no crop or fade,
        // unlike the news list.
        Glide.with(mContext)
                .load(mDatas.get(position).getCoverImg())
                .placeholder(R.drawable.im_pub_no_image)
                .into(holder.mImageView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_home row layout as the news list, so both holders look up the same
        // view ids.
        View view = inflater.inflate(R.layout.item_home, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayout;
        private ImageView mImageView;
        private TextView tv_title;
        private TextView mTitleTextView;

        public MyViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.yuedu_second_item);
            mImageView = (ImageView) view.findViewById(R.id.yuedu_second_image);
            tv_title = (TextView) view.findViewById(R.id.yuedu_second_title);
            mTitleTextView = (TextView) view.findViewById(R.id.yuedu_second_description);
        }
    }

    /**
     * 打开内容详情页
     */
    public void showContent(int ctype, int cid, String curl, String ctitle, String cimage, String cnote,boolean beGood,int remarkCount,int goodCount){
        // Each argument is stored under its own parameter name as the key; for example, the
        // article id goes under "cid" and the like flag under "beGood".
        Intent intent = new Intent(mContext, Yuedu_Content_Activity.class);
        intent.putExtra("ctype",ctype);
        intent.putExtra("cid",cid);
        intent.putExtra("curl",curl);
        intent.putExtra("ctitle",ctitle);
        intent.putExtra("cimage",cimage);
        intent.putExtra("cnote",cnote);
        intent.putExtra("beGood",beGood);
        intent.putExtra("remarkCount",remarkCount);
        intent.putExtra("goodCount",goodCount);
        mContext.startActivity(intent);
    }

}
