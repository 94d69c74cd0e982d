package cn.com.obretec.xiaobilin.views;

import android.content.Context;

/**
 * The theme's list divider between the rows of a vertical RecyclerView (the report editor's
 * student list); orientation is LinearLayoutManager.VERTICAL, the only one used.
 */
public class DividerItemDecoration extends com.github.captain_miao.recyclerviewutils.common.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context);
    }
}
