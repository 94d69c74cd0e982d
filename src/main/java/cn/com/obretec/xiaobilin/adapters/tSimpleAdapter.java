/*
 * Feeds a ListView or GridView from a list of string-keyed maps, showing each map's title, a
 * marker icon and an optional content image loaded with Glide. The isGrid flag picks the grid or
 * list layout, but only when no recycled view is passed in. A ViewHolder kept in the view's tag
 * spares repeated view lookups on reuse.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 */
public class tSimpleAdapter extends BaseAdapter {

	//数据适配源
	private List<Map<String, Object>> datas;
	/**
	 * Used as the Glide context when loading content images in getView.
	 */
	private Context context;

	//定义布局填充器
	private LayoutInflater layoutInflater;

	//判断是否是网格适配器
	private boolean isGrid;

	public tSimpleAdapter(Context context, boolean isGrid, List<Map<String, Object>> datas) {
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(context);
		//判断是否是网格适配器
		this.isGrid = isGrid;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, though getItem and getView index it directly.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> data = datas.get(position);
		// Each value is cast to String, so any other type under these keys throws
		// ClassCastException, while a missing key yields null.
		String title = (String) data.get("title");
        String sign = (String) data.get("sign");
        String hasFile = (String) data.get("hasFile");
        String imageurl = (String) data.get("imageurl");

		View target = convertView;
		ViewHolder holder;
		// isGrid only matters at inflation, so a recycled view always carries whichever layout was
		// chosen at construction.
		if (target == null) {
			if (isGrid) {
				target = layoutInflater.inflate(R.layout.simple_grid_item, parent, false);
			} else {
				target = layoutInflater.inflate(R.layout.simple_list_item, parent, false);
			}
			//声明ViewHolder
			holder = new ViewHolder();
			//获取列表项布局中的控件
			holder.textView = (TextView) target.findViewById(R.id.text_view);
            holder.imageView = (ImageView) target.findViewById(R.id.image_view);
            holder.imageContentView = (ImageView) target.findViewById(R.id.imageContent_view);
			//设置控件的tag
			target.setTag(holder);
		} else {
			holder = (ViewHolder) target.getTag();
		}
        // 是否引入追加标记
        if (TextUtils.equals(sign,"0")){
            // Only the exact value "0" hides the marker, and null or any other value shows it;
            // setting visibility in both branches clears a recycled row's old state.
            holder.imageView.setVisibility(View.INVISIBLE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // 是否有文章
        if (TextUtils.equals(hasFile,"1")){
            // Only "1" shows and loads the image; otherwise it turns INVISIBLE, so it keeps its
            // space in the row.
            holder.imageContentView.setVisibility(View.VISIBLE);
            //加载图片
            Glide.with(context)
                    .load(imageurl)
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)//加载中的图片
                    .crossFade()
                    .into(holder.imageContentView);
        }else {
            holder.imageContentView.setVisibility(View.INVISIBLE);
        }
		parent.getContext();
		//设置列表项中各个控件的值
		switch (position) {
			// Every case sets the title the same way.
			case 0:
				holder.textView.setText(title);
				break;
			case 1:
				holder.textView.setText(title);
				break;
			default:
				holder.textView.setText(title);
				break;
		}
		return target;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
        ImageView imageContentView;
	}
}
