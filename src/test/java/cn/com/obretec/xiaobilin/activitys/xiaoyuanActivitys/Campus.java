package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;

/** Test helpers for the campus screens: a login through the launcher, the DialogPlus pickers, the lists. */
final class Campus {
    private Campus() {
    }

    /** Logs in through the launcher's form, which stores the user as the screens read it. */
    static void login(String phone, String password) throws Exception {
        StandIn.signIn(phone, password);
    }

    static void settle(long ms) throws InterruptedException {
        StandIn.settle(ms);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        return Pages.open(screen, intent);
    }

    /** The root of the DialogPlus shown last (DialogPlus puts its view on top of the content). */
    static View dialog(Activity a) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    static void clickDialogButton(Activity a, int id) throws InterruptedException {
        dialog(a).findViewById(id).performClick();
        settle(100);
    }

    /** Taps row position of the last dialog's list or grid. */
    static void clickDialogRow(Activity a, int position) throws InterruptedException {
        AbsListView list = find(dialog(a), AbsListView.class);
        int row = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(null, row, row);
        settle(100);
    }

    static <V> V find(View v, Class<V> type) {
        return Pages.find(v, type);
    }

    /** The row at position of a list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the first RecyclerView under root to hold at least n rows. */
    static RecyclerView.Adapter<?> rows(View root, int n) throws InterruptedException {
        RecyclerView list = find(root, RecyclerView.class);
        return StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n ? list.getAdapter() : null);
    }
}
