/*
 * Shows a flat list of Object_Student_ChengjiList records in a RecyclerView, where a record whose
 * getType() is 0 becomes a heading row and any other type becomes a detail row. getContentViewType
 * turns the record's type into a view type, onCreateItemViewHolder inflates the matching layout
 * and holder, and onBindItemViewHolder re-reads the same record and casts the holder by the same
 * test, so these two decisions must stay in step. Detail rows pick a course icon, color the score
 * by a 60 threshold, and join the class and grade fields.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;

import java.util.ArrayList;

public class Xiaoyuan_ChengjiLiebiao_Adapter extends BaseWrapperRecyclerAdapter {

    private Context context;

    private static final int HEAD_ITEM = 0;
    private static final int CLASS_ITEM = 1;

    public Xiaoyuan_ChengjiLiebiao_Adapter(ArrayList<Object_Student_ChengjiList> items, Context context) {
        this.context = context;
        // appendToList puts the items into the base class's mItemList, which every position lookup
        // below reads.
        appendToList(items);
    }

    @Override
    public int getContentViewType(int index) {
        Object_Student_ChengjiList object = (Object_Student_ChengjiList) mItemList.get(index);
        // Only 0 gives HEAD_ITEM; any other value, negative ones included, gives CLASS_ITEM.
        return (object.getType()==0)?HEAD_ITEM:CLASS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder viewHolder;
        if (viewType == HEAD_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chengji_student_head_item, parent, false);
            viewHolder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chengji_student_list_item, parent, false);
            viewHolder = new ClassViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object_Student_ChengjiList object = (Object_Student_ChengjiList) mItemList.get(position);

        // Repeats the getType()==0 test from getContentViewType, so the holder created for that
        // view type always matches the cast below.
        if(object.getType()==0){
            HeadViewHolder hoder = (HeadViewHolder) viewHolder;
            // Heading rows show only the record's course text; position is passed but not used.
            hoder.setDataAndRefreshUI(object.getCourse(),position);
        }else{
            ClassViewHolder hoder = (ClassViewHolder) viewHolder;
            hoder.setDataAndRefreshUI(object,position);
        }
    }

    public class ClassViewHolder extends ClickableViewHolder {

        private ImageView iv_ico;
        private TextView kemu,kaoshi,chengji;
        public ClassViewHolder(View itemView) {
            super(itemView);

            iv_ico = (ImageView)itemView.findViewById(R.id.iv_ico);
            iv_ico.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_ico.setAdjustViewBounds(true);
            kemu = (TextView) itemView.findViewById(R.id.tv_kemu);
            kaoshi = (TextView) itemView.findViewById(R.id.tv_kaoshi);
            chengji = (TextView) itemView.findViewById(R.id.tv_chengji);
        }

        public void setDataAndRefreshUI(Object_Student_ChengjiList object,int position){
            kemu.setText(object.getCourse());
            // The course must match one of five exact strings to get icons xueke1 to xueke5; any
            // other name, null included, falls through to xueke6.
            if(TextUtils.equals(object.getCourse(),"语文")){
                iv_ico.setImageResource(R.mipmap.xueke1);
            }else if(TextUtils.equals(object.getCourse(),"数学")){
                iv_ico.setImageResource(R.mipmap.xueke2);
            }else if(TextUtils.equals(object.getCourse(),"英语")){
                iv_ico.setImageResource(R.mipmap.xueke3);
            }else if(TextUtils.equals(object.getCourse(),"体育")){
                iv_ico.setImageResource(R.mipmap.xueke4);
            }else if(TextUtils.equals(object.getCourse(),"美术")){
                iv_ico.setImageResource(R.mipmap.xueke5);
            }else{
                iv_ico.setImageResource(R.mipmap.xueke6);
            }
            // A null or empty score is shown as "0"; any other score must be numeric text, because
            // Float.valueOf parses it.
            String s = TextUtils.isEmpty(object.getScore())? "0":object.getScore();
            Float iscore = Float.valueOf(s);
            // Example: "59.5" is below 60 and turns red, while "60" or "0"-padded "75" stays
            // black; a missing score, read as "0", is red.
            if(iscore<60){
                kaoshi.setTextColor(Color.RED);
            }else{
                kaoshi.setTextColor(Color.BLACK);
            }
            // The text shown is the raw score string plus a suffix, not the parsed float, so
            // "85.0" stays "85.0".
            kaoshi.setText(s +"分");

            // Null, empty or the literal text "null" are all replaced by the same placeholder, for
            // both the class and the grade field.
            String classno = (TextUtils.isEmpty(object.getClassNo())|| TextUtils.equals(object.getClassNo(),"null"))?"无":object.getClassNo();
            String gradeno = (TextUtils.isEmpty(object.getGradeNo())|| TextUtils.equals(object.getGradeNo(),"null"))?"无":object.getGradeNo();
            // When the class field equals this marker, it is shown alone; otherwise both fields
            // are joined with a bar, e.g. "3|12".
            if(TextUtils.equals(classno,"未排名")){
                chengji.setText(classno);
            }else{
                chengji.setText(classno+"|"+gradeno);
            }

        }
    }
    public class HeadViewHolder extends ClickableViewHolder {

        private TextView mTitleTextView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void setDataAndRefreshUI(String name,int position){
            mTitleTextView.setText(name);
        }
    }
}
