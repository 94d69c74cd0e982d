/*
 * Lists exam results, one row per ReportList_Object, each with a course icon, the exam type and a
 * score. The constructor loads the items into the wrapper adapter's mItemList.
 * onBindItemViewHolder picks an icon from the course name and colours the score through
 * isBelowPass. The adapter registers itself as each row's click listener, so every tap reaches
 * onClick, which shows a toast with the row position.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.ReportList_Object;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.List;

public class SimpleWrapperAdapter extends BaseWrapperRecyclerAdapter<ReportList_Object, RecyclerView.ViewHolder> implements OnRecyclerItemClickListener {

    public SimpleWrapperAdapter(List<ReportList_Object> items) {
        // appendToList stores the results in mItemList, which onBindItemViewHolder reads by
        // position.
        appendToList(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int // ViewType
            viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without attaching it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        ReportList_Object object = mItemList.get(position);
        // Only ItemViewHolder rows are filled; any other holder type passed here is left as it is.
        if (vh instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) vh;
            viewHolder.kemu.setText(object.getCourse());

            // Each of the five named courses gets its own icon, and any other name, null included,
            // falls back to the sixth.
            if (TextUtils.equals(object.getCourse(), "语文")) {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke1);
            } else if (TextUtils.equals(object.getCourse(), "数学")) {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke2);
            } else if (TextUtils.equals(object.getCourse(), "英语")) {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke3);
            } else if (TextUtils.equals(object.getCourse(), "体育")) {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke4);
            } else if (TextUtils.equals(object.getCourse(), "美术")) {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke5);
            } else {
                viewHolder.iv_ico.setImageResource(R.mipmap.xueke6);
            }

            viewHolder.kaoshi.setText(object.getExamType());
            String chengjiss;
            // An empty or null score is shown as "0", and that value then counts as below the pass
            // mark, so it is drawn red as "0分".
            if (TextUtils.isEmpty(object.getScore())){
                chengjiss="0";
            }
            else{
                chengjiss = object.getScore();
            }
            // A decimal score is compared as a number; a non-numeric score is drawn black. "59" is
            // drawn red and "60" black.
            if(isBelowPass(chengjiss)){
                viewHolder.chengji.setTextColor(0xFFFF0000);
            }else{
                viewHolder.chengji.setTextColor(0xFF000000);
            }
            viewHolder.chengji.setText(chengjiss + "分");

        }
    }

    /**
     * A score below 60 after parsing counts as failing. Text that does not parse returns false,
     * and so does "NaN", because NaN is never less than 60.
     */
    private static boolean isBelowPass(String score) {
        try {
            return Double.parseDouble(score) < 60;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public class ItemViewHolder extends ClickableViewHolder {
        public ImageView iv_ico;
        public TextView kemu;
        public TextView kaoshi;
        public TextView chengji;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_ico = (ImageView) itemView.findViewById(R.id.iv_ico);
            // FIT_XY stretches the icon to fill the view's bounds regardless of its aspect ratio.
            iv_ico.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_ico.setAdjustViewBounds(true);
            kemu = (TextView) itemView.findViewById(R.id.tv_kemu);
            kaoshi = (TextView) itemView.findViewById(R.id.tv_kaoshi);
            chengji = (TextView) itemView.findViewById(R.id.tv_chengji);
            // Registers the enclosing adapter as the callback, so all rows share the single
            // onClick below.
            this.setOnRecyclerItemClickListener(SimpleWrapperAdapter.this);
            this.addOnItemViewClickListener();
        }

    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_content:
                Toast.makeText(view.getContext(), "on click " + position, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(view.getContext(), "on click " + position, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
