/*
 * Shows each map element as a card with a grade-and-week heading above a nested vertical list of
 * knowledge items. Every row uses one card layout. On each bind the holder reads the map's key and
 * list, turns the key into a Chinese heading through two parallel arrays, and hands the list to a
 * newly built MyKnowledgeRecyclerAdapter.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondKnowledge_Activity;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Yuedu_SecondKnowledge_Adapter extends BaseWrapperRecyclerAdapter<Map<String, List<Object_KnowledgeDetail>>, RecyclerView.ViewHolder>
{
    private Yuedu_SecondKnowledge_Activity mContext;
    /**
     * Shared by all card holders and replaced on every bind, so it only refers to the inner
     * adapter of the card bound most recently.
     */
    private MyKnowledgeRecyclerAdapter recycleAdapter;
    /**
     * Labels kept in step with mStringGradeArray: index i in one names the same grade as index i
     * in the other, so both arrays must keep the same length and order.
     */
    private String[] mStringArray = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三"};
    private String[] mStringGradeArray = new String[]{"grade1", "grade2", "grade3", "grade4", "grade5", "grade6", "grade7", "grade8", "grade9", "grade10", "grade11", "grade12"};

    public Yuedu_SecondKnowledge_Adapter(List<Map<String, List<Object_KnowledgeDetail>>> items, Yuedu_SecondKnowledge_Activity context)
    {
        mContext = context;
        // Items are stored through the base class, whose mItemList the bind step later indexes by
        // position.
        appendToList(items);
    }

    @Override
    public int getContentViewType(int dataListIndex)
    {
        // A single view type, so every row is inflated from the same card layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yuedu_second_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder hoder = (ItemViewHolder) holder;
        hoder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    public class ItemViewHolder extends ClickableViewHolder
    {
        private RecyclerView recyclerView;
        private TextView tv_title;

        public ItemViewHolder(View view)
        {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }

        /**
         * 显示每个节点的数据
         *
         * @param Object_KnowledgeDetail_List
         */
        public void setDataAndRefreshUI(Map<String, List<Object_KnowledgeDetail>> Object_KnowledgeDetail_List, int position)
        {
            Set<Map.Entry<String, List<Object_KnowledgeDetail>>> entries = Object_KnowledgeDetail_List.entrySet();
            // Fallback for a map with no entries: the card then gets a first-grade, week-1 heading
            // and an empty inner list.
            String key = "grade1 1";
            List<Object_KnowledgeDetail> mData = new ArrayList<>();
            if (entries != null)
            {
                Iterator<Map.Entry<String, List<Object_KnowledgeDetail>>> iterator = entries.iterator();
                // The loop runs to the end, so with several entries the last one the iterator
                // returns wins, and which one that is depends on the map's iteration order.
                while (iterator.hasNext())
                {
                    Map.Entry<String, List<Object_KnowledgeDetail>> entry = iterator.next();
                    key = entry.getKey();
                    mData = entry.getValue();
                }
            }
            // Keys must hold a grade and a week separated by a space, for example "grade3 5"
            // giving "grade3" and "5"; a key with no space leaves one element and indexing [1]
            // throws.
            String[] keyStrArray = key.split(" ");
            String mCurrentGrade = keyStrArray[0];
            String mCurrectWeek = keyStrArray[1];

            // 设置年级标题
            tv_title.setText("");
            // Hidden first so a recycled card never keeps an old heading when the grade matches no
            // array entry.
            tv_title.setVisibility(View.GONE);
            for (int i = 0; i < mStringGradeArray.length; i++)
            {
                if (TextUtils.equals(mCurrentGrade, mStringGradeArray[i]))
                {
                    tv_title.setVisibility(View.VISIBLE);
                    // For "grade3 5" the match is at index 2, so the heading reads "三年级 第5周".
                    tv_title.setText(mStringArray[i] + " 第" + mCurrectWeek + "周");
                }
            }

            // A new inner adapter and layout manager are built on every bind, so the nested list
            // always shows this card's data.
            recycleAdapter = new MyKnowledgeRecyclerAdapter(mContext, mData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // 设置recyclerview的布局方式为竖向布局
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // 设置adapter
            recyclerView.setAdapter(recycleAdapter);
        }
    }
}
