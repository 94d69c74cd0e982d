/*
 * Logs in users of different roles through StandIn and checks the campus tab's module grid: which
 * labels appear and in what order, and which activity each tapped module starts. grid moves the
 * pager to page 1 and returns the SecondFragment's RecyclerView. labels reads the text of each
 * laid-out child, and open clicks the child at that label's index.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_AdminChengji_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Chengji_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Circle_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Kaoqing_Student_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Kaoqing_Teacher_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The campus tab: the grid of the user's modules, each opening the screen for the user's role. */
@RunWith(RobolectricTestRunner.class)
public class SecondFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static RecyclerView grid(MainActivity main) throws InterruptedException {
        // Page 1 is the campus tab; settle gives it time to attach and lay out.
        main.mVP.setCurrentItem(1, false);
        StandIn.settle(200);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SecondFragment) {
                return (RecyclerView) fragment.getView().findViewById(R.id.xiaoyuan_grid);
            }
        }
        throw new AssertionError("no campus tab");
    }

    private static List<String> labels(RecyclerView grid) {
        List<String> labels = new ArrayList<>();
        // Reads the attached children in layout order, so the label positions match the getChildAt
        // indexes that open uses.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.xiaoyuan_home_content)).getText().toString());
        }
        return labels;
    }

    /** Clicks the module with the given label and returns the screen it started. */
    private static Intent open(MainActivity main, RecyclerView grid, String label) {
        // A label not in the grid gives index -1, and the click then fails.
        grid.getChildAt(labels(grid).indexOf(label)).performClick();
        // Returns the intent of the activity that the click started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void parentSeesTheirModulesAndOpensTheParentScreens() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000001", "parent123");
        RecyclerView grid = grid(main);

        // A parent sees these seven modules in this order.
        assertEquals(Arrays.asList("校园通知", "校园动态", "课后作业", "课堂表现", "考试成绩", "校园生活", "学生考勤"), labels(grid));
        assertEquals(Xiaoyuan_Chengji_Activity.class.getName(), open(main, grid, "考试成绩").getComponent().getClassName());
        assertEquals(Xiaoyuan_Kaoqing_Student_Activity.class.getName(), open(main, grid, "学生考勤").getComponent().getClassName());
        Intent homework = open(main, grid, "课后作业");
        assertEquals(Xiaoyuan_Circle_Activity.class.getName(), homework.getComponent().getClassName());
        // Homework opens the circle screen with type 3; 0 would mean the extra is absent.
        assertEquals(3, homework.getIntExtra("type", 0));
    }

    @Test
    public void staffSeeTheirModulesAndOpenTheStaffScreens() throws Exception {
        // A teacher's score and attendance modules open the staff screens, not the parent ones.
        MainActivity teacher = StandIn.loginToMain("13800000003", "teacher123");
        RecyclerView grid = grid(teacher);
        assertEquals(Xiaoyuan_AdminChengji_Activity.class.getName(), open(teacher, grid, "考试成绩").getComponent().getClassName());
        assertEquals(Xiaoyuan_Kaoqing_Teacher_Activity.class.getName(), open(teacher, grid, "学生考勤").getComponent().getClassName());

        MainActivity admin = StandIn.loginToMain("13800000001", "admin123");
        // An administrator sees five modules, without homework and class performance.
        assertEquals(Arrays.asList("校园通知", "校园动态", "考试成绩", "校园生活", "学生考勤"), labels(grid(admin)));
    }
}
