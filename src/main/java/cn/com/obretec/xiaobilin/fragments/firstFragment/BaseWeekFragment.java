/*
 * Shows up to two article cards for one weekly topic, picked from a shared knowledge list by
 * matching each item's type text against the topic's label. instance stores the topic and the
 * list. onCreate keeps the host MainActivity, and onCreateView inflates the two cards and binds
 * their views. onActivityCreated then fills them through initData, which must run after the views
 * exist. A tap on a card passes that item and its position, 0 or 1, to the registered
 * OnWeekItemClickListener. showContent packs an article's fields into an Intent and opens the
 * reading detail screen.
 */
package cn.com.obretec.xiaobilin.fragments.firstFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_Content_Activity;
import cn.com.obretec.xiaobilin.interfaces.OnWeekItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_Knowledge;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BaseWeekFragment extends Fragment implements View.OnClickListener {

    protected MainActivity mMainActivity;
    /**
     * Set only through instance. initData compares its toString, which is the Chinese label, with
     * each item's type.
     */
    public WeekType mWeekType;

    private OnWeekItemClickListener mOnWeekItemClickListener;

    public void setOnWeekItemClickListener(OnWeekItemClickListener onWeekItemClickListener) {
        mOnWeekItemClickListener = onWeekItemClickListener;
    }

    /**
     * Each constant holds the label that an Object_Knowledge type must equal for the item to
     * appear under that topic, for example "学习方法" for XQ2.
     */
    public enum WeekType {
        XQ1("升学指南"),
        XQ2("学习方法"),
        XQ3("身心健康"),
        XQ4("素养习惯"),
        XQ5("兴趣潜能"),
        XQ6("营养食谱"),
        XQ7("家长学堂");

        private String value;

        WeekType(String _value) {
            value = _value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        public String value() {
            return value;
        }
    }

    //数据
    private List<Object_Knowledge> mNowledgeDatas;
    /**
     * Holds the matching items in source order. onClick indexes positions 0 and 1 of this list, so
     * it must stay in step with what the cards show.
     */
    private List<Object_Knowledge> mTmpNowledgeDatas = new ArrayList<>();

    protected ImageView mIv1, mIv2;
    protected TextView mTv1, mTv2, mDTv1, mDTv2;

    private LinearLayout mLl_1, mLl_2;

    public BaseWeekFragment() {
    }

    /**
     * The topic and the list reference are assigned to fields directly, with nothing stored in the
     * fragment's arguments.
     */
    public static BaseWeekFragment instance(WeekType weekType, List<Object_Knowledge> nowledgeDatas) {
        BaseWeekFragment baseWeekFragment = new BaseWeekFragment();
        baseWeekFragment.mWeekType = weekType;
        baseWeekFragment.mNowledgeDatas = nowledgeDatas;
        return baseWeekFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to MainActivity, so a different host would fail here with a
        // ClassCastException. Later steps use this reference as the context for inflating and for
        // Glide.
        mMainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated without a parent. It depends on mMainActivity, which onCreate has
        // already set.
        View view = View.inflate(mMainActivity, R.layout.yuedu_week_topic_card_viewpager, null);

        mIv1 = (ImageView) view.findViewById(R.id.yuedu_topic_image_1);
        mIv2 = (ImageView) view.findViewById(R.id.yuedu_topic_image_2);
        mTv1 = (TextView) view.findViewById(R.id.yuedu_topic_title_1);
        mTv2 = (TextView) view.findViewById(R.id.yuedu_topic_title_2);
        mDTv1 = (TextView) view.findViewById(R.id.yuedu_topic_description_1);
        mDTv2 = (TextView) view.findViewById(R.id.yuedu_topic_description_2);

        mLl_1 = (LinearLayout) view.findViewById(R.id.topic1);
        mLl_2 = (LinearLayout) view.findViewById(R.id.topic2);

        // Both cards share one handler, which tells them apart by view id.
        mLl_1.setOnClickListener(this);
        mLl_2.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the card views that initData writes to are already bound.
        initData();
        initEvent();
    }

    public void initData() {

        // The filtered list is rebuilt from scratch on every call.
        mTmpNowledgeDatas.clear();
        // A null source list hides both cards, the same as a list with no matches.
        if (mNowledgeDatas != null) {
            for (Object_Knowledge object : mNowledgeDatas) {
                if (TextUtils.equals(object.getType(), mWeekType.toString())) {
                    mTmpNowledgeDatas.add(object);
                }
            }

            // With three or more matches, only the first two are shown and the rest are ignored.
            if (mTmpNowledgeDatas.size() > 1) {
                mLl_1.setVisibility(View.VISIBLE);
                mLl_2.setVisibility(View.VISIBLE);

                Object_Knowledge knowledge1 = mTmpNowledgeDatas.get(0);
                Object_Knowledge knowledge2 = mTmpNowledgeDatas.get(1);

                mTv1.setText(knowledge1.getTitle());
                mTv2.setText(knowledge2.getTitle());
                mDTv1.setText(knowledge1.getNote());
                mDTv2.setText(knowledge2.getNote());

                // Glide shows the placeholder image until the cover loads or if it cannot be
                // loaded.
                Glide.with(mMainActivity)
                        .load(knowledge1.getCoverImg())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mIv1);

                Glide.with(mMainActivity)
                        .load(knowledge2.getCoverImg())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mIv2);

            } else if (mTmpNowledgeDatas.size() == 1) {
                mLl_1.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the second card's space in the layout, and an invisible card
                // does not take taps, so onClick never reaches index 1 here.
                mLl_2.setVisibility(View.INVISIBLE);

                Object_Knowledge knowledge1 = mTmpNowledgeDatas.get(0);
                mTv1.setText(knowledge1.getTitle());
                mDTv1.setText(knowledge1.getNote());

                Glide.with(mMainActivity)
                        .load(knowledge1.getCoverImg())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(mIv1);

            } else {
                // No match hides both cards, so neither can be tapped and onClick never reads the
                // empty list.
                mLl_1.setVisibility(View.INVISIBLE);
                mLl_2.setVisibility(View.INVISIBLE);
            }
        } else {
            mLl_1.setVisibility(View.INVISIBLE);
            mLl_2.setVisibility(View.INVISIBLE);
        }


    }

    public void initEvent() {

    }

    @Override
    public void onClick(View v) {

        // Any click other than card 1 is treated as card 2, since these are the only two views
        // given this listener.
        if (v.getId() == mLl_1.getId()) {
            //content 1
            Object_Knowledge object_knowledge = mTmpNowledgeDatas.get(0);

            int cid = object_knowledge.getId();
            String ctitle = object_knowledge.getTitle();
            String cimage = object_knowledge.getCoverImg();
            String cnote = object_knowledge.getNote();
            boolean beGood = object_knowledge.isBeGood();
            int remarkCount = object_knowledge.getRemarkCount();
            int goodCount = object_knowledge.getGoodCount();

            // Without a registered listener, a tap has no effect.
            if (mOnWeekItemClickListener != null) {
                mOnWeekItemClickListener.onWeekItemClick(object_knowledge, 0);
            }

        } else {
            //content 2
            Object_Knowledge object_knowledge = mTmpNowledgeDatas.get(1);
            int cid = object_knowledge.getId();
            String ctitle = object_knowledge.getTitle();
            String cimage = object_knowledge.getCoverImg();
            String cnote = object_knowledge.getNote();
            boolean beGood = object_knowledge.isBeGood();
            int remarkCount = object_knowledge.getRemarkCount();
            int goodCount = object_knowledge.getGoodCount();

            if (mOnWeekItemClickListener != null) {
                mOnWeekItemClickListener.onWeekItemClick(object_knowledge, 1);
            }
        }
    }

    /**
     * Each argument is put into the Intent under a key of the same name, and the values are passed
     * as they are.
     */
    public void showContent(int ctype, int cid, String curl, String ctitle, String cimage, String cnote, boolean beGood, int remarkCount, int goodCount) {
        //跳转到阅读详情页面
        Intent intent = new Intent(mMainActivity, Yuedu_Content_Activity.class);
        intent.putExtra("ctype", ctype);
        intent.putExtra("cid", cid);
        intent.putExtra("curl", curl);
        intent.putExtra("ctitle", ctitle);
        intent.putExtra("cimage", cimage);
        intent.putExtra("cnote", cnote);

        intent.putExtra("beGood", beGood);
        intent.putExtra("remarkCount", remarkCount);
        intent.putExtra("goodCount", goodCount);
        // Starts the activity from the fragment, which must be attached to its activity at that
        // point.
        startActivity(intent);
    }
}
