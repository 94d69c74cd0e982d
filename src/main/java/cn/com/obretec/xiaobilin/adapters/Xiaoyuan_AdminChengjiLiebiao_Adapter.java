package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Xiaoyuan_AdminChengjiLiebiao_Adapter extends BaseWrapperRecyclerAdapter implements OnRecyclerItemClickListener {
    private Context context;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private static final int HEAD_ITEM = 0;
    private static final int CLASS_ITEM = 1;
    private  Object_Login mLogin_object ;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener_head;

    public void setOnRecyclerItemClickListener_head(OnRecyclerItemClickListener listener) {
        this.mOnRecyclerItemClickListener_head = listener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnRecyclerItemClickListener = listener;
    }

    public Xiaoyuan_AdminChengjiLiebiao_Adapter(ArrayList<Object_Student_ChengjiList> items, Context context) {
        this.context = context;
        String login_string=AppSharedPreferences.getInstance(context).get("Login");
        mLogin_object =new Gson().fromJson(login_string, Object_Login.class);
        appendToList(items);
    }

    @Override
    public int getContentViewType(int dataListIndex) {
        Object_Student_ChengjiList object = (Object_Student_ChengjiList) mItemList.get(dataListIndex);
        return object.getType() == 0 ? HEAD_ITEM : CLASS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chengji_student_head_item, parent, false);
            holder = new HeadViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adminchengji_student_list_item, parent, false);
            holder = new ClassViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object_Student_ChengjiList object = (Object_Student_ChengjiList) mItemList.get(position);
        if (object.getType() == 0) {
            HeadViewHolder hoder = (HeadViewHolder) holder;
            hoder.setDataAndRefreshUI(object.getExam(), position);
        } else {
            ClassViewHolder hoder = (ClassViewHolder) holder;
            hoder.setDataAndRefreshUI(object, position);
        }

    }

    @Override
    public void onClick(View v, int position) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.onClick(v, position);
        }
    }

    public class HeadViewHolder extends ClickableViewHolder {
        private TextView mTitleTextView;
        private Button mButton;

        public HeadViewHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.tv_title);
            mButton = (Button) view.findViewById(R.id.btn_add);
            //教师角色隐藏新增按钮
            if (TextUtils.equals(mLogin_object.getRole(),"teacher")){
                mButton.setVisibility(View.INVISIBLE);
            }
            else {
                mButton.setVisibility(View.VISIBLE);
            }
        }
        public void setDataAndRefreshUI(final String examid, final int position) {
            mTitleTextView.setText(examid);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRecyclerItemClickListener_head != null) {
                        mOnRecyclerItemClickListener_head.onClick(v, position);
                    }
                }
            });
        }

    }

    public class ClassViewHolder extends ClickableViewHolder {
        private ImageView iv_ico;
        private TextView kemu, kaoshi, chengji;

        public ClassViewHolder(View view) {
            super(view);
            iv_ico = (ImageView) view.findViewById(R.id.iv_ico);
            iv_ico.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_ico.setAdjustViewBounds(true);
            kemu = (TextView) view.findViewById(R.id.tv_kemu);
            kaoshi = (TextView) view.findViewById(R.id.tv_kaoshi);
            chengji = (TextView) view.findViewById(R.id.tv_chengji);
            setOnRecyclerItemClickListener(Xiaoyuan_AdminChengjiLiebiao_Adapter.this);
            addOnItemViewClickListener(); // 调用父类方法，设置OnClickListener
        }

        public void setDataAndRefreshUI(final Object_Student_ChengjiList chengjiList, final int position) {
            kemu.setText(chengjiList.getCourse());
            if (TextUtils.equals(chengjiList.getCourse(), "语文")) {
                iv_ico.setImageResource(R.mipmap.xueke1);
            } else if (TextUtils.equals(chengjiList.getCourse(), "数学")) {
                iv_ico.setImageResource(R.mipmap.xueke2);
            } else if (TextUtils.equals(chengjiList.getCourse(), "英语")) {
                iv_ico.setImageResource(R.mipmap.xueke3);
            } else if (TextUtils.equals(chengjiList.getCourse(), "体育")) {
                iv_ico.setImageResource(R.mipmap.xueke4);
            } else if (TextUtils.equals(chengjiList.getCourse(), "美术")) {
                iv_ico.setImageResource(R.mipmap.xueke5);
            } else {
                iv_ico.setImageResource(R.mipmap.xueke6);
            }
            String score;
            if (TextUtils.isEmpty(chengjiList.getScore()))
                score = "0";
            else
                score = chengjiList.getScore();
            Float iscore = Float.valueOf(score);
            if (iscore < 60)
                chengji.setTextColor(0xffff0000);
            else
                chengji.setTextColor(0xff000000);
            chengji.setText(score + "分");
            kaoshi.setText(chengjiList.getClassNo());

        }
    }
}
