package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.views.BadgeView;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.common.ClickableViewHolder;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiaoYuan_Home_Adapter extends BaseWrapperRecyclerAdapter<Object_Login.PermissionModelList_Object,XiaoYuan_Home_Adapter.ItemViewHolder> implements OnRecyclerItemClickListener{
    private OnMyRecyclerItemClickListener mOnRecyclerItemClickListener;
    private ArrayList<Map> mObject_unreadList;
    private Context mContext;

    public void setObject_unreadList(ArrayList<Map> object_unreadList) {
        mObject_unreadList = object_unreadList;
    }

    public void setOnRecyclerItemClickListener(OnMyRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public XiaoYuan_Home_Adapter(List<Object_Login.PermissionModelList_Object> items, Context context) {
        appendToList(items);
        mContext=context;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_home_card, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder vh, int position) {
        vh.setDataAndRefreshUI(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        super.onBindViewHolder(vh, position);
    }
    @Override
    public void onClick(View v, int position) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.onItemClick(v, position);
        }
    }
    public class ItemViewHolder extends ClickableViewHolder {
        private Button mButton;

        private ImageView mImageView;
        private BadgeView mBadge;
        private TextView mContentTextView;

        public ItemViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.xiaoyuan_home_image);
            mContentTextView = (TextView) view.findViewById(R.id.xiaoyuan_home_content);
            mBadge=new BadgeView(mContext,mImageView);
              mBadge.setBadgeMargin(0, 0);
            setOnRecyclerItemClickListener(XiaoYuan_Home_Adapter.this);
            addOnItemViewClickListener(); // 调用父类方法，设置OnClickListener
        }
        public void setDataAndRefreshUI(final Object_Login.PermissionModelList_Object item, final int position) {

            mContentTextView.setText(item.getModelName());
            String resName= "xy_home_"+item.getId();
            int rid = Cwtools.getResId(resName, R.mipmap.class);
            mImageView.setImageResource(rid);
            if(mObject_unreadList!=null) {
                int i=0;
                for (Map map:mObject_unreadList) {
                    if (map.containsKey(item.getId()+""))
                        i=(int)map.get(item.getId()+"");
                }
                mBadge.setText(i+"");
                if (i!=0)
                    mBadge.show();
                else
                    mBadge.hide();
            }
        }
    }
}
