package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My dynamics: only the user's own dynamics, with their like and comment counts. */
@RunWith(RobolectricTestRunner.class)
public class WodeDongtaiTest {

    @Test
    public void listsOnlyTheUsersOwnDynamics() throws Exception {
        Me.login("13800000002", Me.TEACHER_PWD);
        Wode_Dongtai_Activity screen = Pages.open(Wode_Dongtai_Activity.class, new Intent());
        RecyclerView list = ((WrapperRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView();
        BaseWrapperRecyclerAdapter<?, ?> adapter = (BaseWrapperRecyclerAdapter<?, ?>) list.getAdapter();
        assertNotNull("nothing listed", StandIn.await(() -> !adapter.getList().isEmpty()));
        assertEquals("another user's dynamic listed", 1, adapter.getList().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View row = list.getChildAt(0);
        String say = ((TextView) row.findViewById(R.id.tv_dongtai_content)).getText().toString();
        assertTrue(say, say.contains("秋天的树叶"));
        assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_dongtai_name)).getText().toString());
        assertEquals("赞 2    评论 2", ((TextView) row.findViewById(R.id.tv_dongtai_counts)).getText().toString());
    }
}
