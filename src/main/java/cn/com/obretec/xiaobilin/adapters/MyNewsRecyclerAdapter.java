/*
 * Lists news articles with a cover, title and note, and opens the shared content page when a row
 * is tapped. The second-level news activity provides the list and is the context for inflating
 * rows, loading covers with Glide and starting Yuedu_Content_Activity. Each bind fills the row and
 * attaches a listener that passes the row's fields to showContent. showContent sends them as
 * intent extras with content type 1.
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
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondNews_Activity;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyNewsRecyclerAdapter extends RecyclerView.Adapter<MyNewsRecyclerAdapter.MyViewHolder> {
    /**
     * Typed as the news activity, so showContent starts the next screen from an activity context
     * without a new-task flag.
     */
    private Yuedu_SecondNews_Activity mContext;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference; there is no default value, so the constructor's
     * argument is the only source until setDatas is called.
     */
    private List<Object_KnowledgeDetail> mDatas;
    /**
     * Replaces only the reference and sends no notification; rows refresh on the next notify.
     */
    public void setDatas(List<Object_KnowledgeDetail> datas) {
        this.mDatas = datas;
    }
    public MyNewsRecyclerAdapter(Yuedu_SecondNews_Activity context, List<Object_KnowledgeDetail> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater =LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list currently held.
        return mDatas.size();
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The click reads the row at the bind-time position from mDatas at tap time, so it sees
        // any list swapped in since the bind.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks news content for the content page, and the URL argument is always
                // empty here.
                showContent(1,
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
        // The cover is center-cropped to fill the image view and fades in over the placeholder
        // once it loads.
        Glide.with(mContext)
                .load(mDatas.get(position).getCoverImg())
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .crossFade()
                .into(holder.mImageView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is shared with the knowledge list, so both holders find the same ids.
        View view = inflater.inflate(R.layout.item_home,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
     }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout mLinearLayout;
        private ImageView mImageView;
        private TextView tv_title;
        private TextView mTitleTextView;
       public MyViewHolder(View view)
       {
           super(view);
           mLinearLayout = (LinearLayout) view.findViewById(R.id.yuedu_second_item);
           mImageView = (ImageView) view.findViewById(R.id.yuedu_second_image);
           tv_title= (TextView) view.findViewById(R.id.yuedu_second_title);
           mTitleTextView= (TextView) view.findViewById(R.id.yuedu_second_description);
       }
    }
    /**
     * 打开内容详情页
     */
    public void showContent(int ctype,int cid,String curl,String ctitle,String cimage,String cnote,boolean beGood,int remarkCount,int goodCount){
        // An explicit intent to the content page. Each value is stored under its parameter name,
        // for example the id under "cid" and the comment count under "remarkCount".
        Intent intent = new Intent(mContext,Yuedu_Content_Activity.class);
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
