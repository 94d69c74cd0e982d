package cn.com.obretec.xiaobilin.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Base of the plain list adapters: the rows' data in datas. */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List datas = new ArrayList();

    public List getDatas() {
        return datas;
    }

    public void setDatas(List datas) {
        this.datas = datas == null ? new ArrayList() : datas;
    }
}
