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

import java.util.List;
import java.util.Map;

/**
 * Picker rows for the DialogPlus pickers (classes, grades): each row is a map with "title" (shown),
 * "tag" (the id) and "sign" ("1" marks the row as selected).
 */
public class kSimpleAdapter extends BaseAdapter {
    private final List<Map<String, String>> datas;
    private final LayoutInflater layoutInflater;
    private final boolean isGrid;

    public kSimpleAdapter(Context context, boolean isGrid, List<Map<String, String>> datas) {
        this.datas = datas;
        this.isGrid = isGrid;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View target = convertView;
        if (target == null) {
            target = layoutInflater.inflate(isGrid ? R.layout.simple_grid_item : R.layout.simple_list_item, parent, false);
        }
        Map<String, String> data = datas.get(position);
        ((TextView) target.findViewById(R.id.text_view)).setText(data.get("title"));
        ImageView mark = (ImageView) target.findViewById(R.id.image_view);
        mark.setVisibility(TextUtils.equals(data.get("sign"), "1") ? View.VISIBLE : View.INVISIBLE);
        target.findViewById(R.id.imageContent_view).setVisibility(View.GONE);
        return target;
    }
}
