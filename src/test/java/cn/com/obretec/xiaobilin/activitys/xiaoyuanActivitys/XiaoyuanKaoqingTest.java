/*
 * Checks the attendance screens for a parent and for a teacher under Robolectric, reading the rows
 * of their RecyclerViews through Campus.rows and Campus.row. The parent test adds up the digits of
 * each late-count field it finds. The teacher test looks for a day whose absent count is not "0",
 * opens it, and follows the started intent into that day's student list.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Attendance: the parent's monthly totals, the teacher's days and a day's students. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanKaoqingTest {

    @Test
    public void parentSeesTheChildsLateDaysInTheMonthTotals() throws Exception {
        Campus.login("13900000001", "parent123");
        Xiaoyuan_Kaoqing_Student_Activity screen = Campus.open(Xiaoyuan_Kaoqing_Student_Activity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.tz_recycler_view);
        // A null result from Campus.rows counts as a failure before any row is read.
        assertNotNull(Campus.rows(list, 1));
        int late = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows that carry parent_chidao add to the total. Rows of other layouts return
            // null and are skipped.
            TextView total = (TextView) Campus.row(list, i).findViewById(R.id.parent_chidao);
            if (total != null) {
                // Non-digits are stripped before parsing, so text holding a count of 3 between
                // label characters parses as 3. A field with no digits at all would make parseInt
                // throw.
                late += Integer.parseInt(total.getText().toString().replaceAll("\\D", ""));
            }
        }
        assertTrue("no late day counted", late > 0);
    }

    @Test
    public void teacherOpensADayWithAnAbsenceAndSeesItsStudents() throws Exception {
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_Kaoqing_Teacher_Activity screen = Campus.open(Xiaoyuan_Kaoqing_Teacher_Activity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.tz_recycler_view);
        assertNotNull(Campus.rows(list, 1));
        // the latest month opens by itself: its days follow it; open a day with an absent student
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View day = Campus.row(list, i);
            TextView absent = (TextView) day.findViewById(R.id.content);
            // The first row whose content text is anything but the literal "0" is clicked, and the
            // loop stops there.
            if (absent != null && !"0".equals(absent.getText().toString())) {
                day.findViewById(R.id.ll_click).performClick();
                break;
            }
        }
        // The started intent is read from the screen's shadow. It must name the details screen and
        // carry a time extra in yyyy-MM-dd form.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("time").matches("\\d{4}-\\d{2}-\\d{2}"));

        Xiaoyuan_Kaoqing_Teacher_Details_Acticity day = Campus.open(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.class, open);
        ListView students = (ListView) day.findViewById(R.id.listView);
        // The day's student list is awaited until its adapter is set and holds more than one row.
        assertNotNull(StandIn.await(() -> students.getAdapter() != null && students.getAdapter().getCount() > 1 ? students : null));
    }
}
