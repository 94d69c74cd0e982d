package cn.com.obretec.xiaobilin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opening list screens and asking them for their next page, as a scroll to the list's end does. */
public final class Pages {
    private Pages() {
    }

    /**
     * Opens a screen; its pull-to-refresh frame scrolls on the clock, which stands still while the paused looper
     * runs, so it is told to move at once.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        WrapperRecyclerView list = find(controller.get().findViewById(android.R.id.content), WrapperRecyclerView.class);
        if (list != null) {
            list.getPtrFrameLayout().setDurationToClose(0);
            list.getPtrFrameLayout().setDurationToCloseHeader(0);
        }
        T a = controller.start().postCreate(null).resume().visible().get();
        StandIn.settle(300);
        return a;
    }

    public static void loadMore(WrapperRecyclerView list) throws Exception {
        Field f = WrapperRecyclerView.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((RefreshRecyclerViewListener) f.get(list)).onLoadMore(2, 10);
        StandIn.settle(900);
    }

    public static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
