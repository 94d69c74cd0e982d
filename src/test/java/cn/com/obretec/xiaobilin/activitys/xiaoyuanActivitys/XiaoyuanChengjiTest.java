/*
 * Tests the exam-score screens through the Campus helpers. The rows helper waits for at least two
 * report rows and returns the adapter's item list. find locates a row by type, matching the exam
 * name for type 0 and the course name for any other type. The tests list reports as a teacher and
 * open a course's details. They create a report for the first grade and class and save one
 * student's score, then find the new exam row and the course row under it. They also check that a
 * parent's three-tab pager lists a positive score.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exam scores: the staff list and its details, a new report with its scores, the parent's tabs. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanChengjiTest {

    @SuppressWarnings("unchecked")
    private static List<Object_Student_ChengjiList> rows(Xiaoyuan_AdminChengji_Activity screen) throws InterruptedException {
        // The helper waits for two rows because a report shows at least an exam row followed by a
        // course row; fewer leave the await null and fail the assertion.
        RecyclerView.Adapter<?> adapter = Campus.rows(screen.findViewById(R.id.recycler_view), 2);
        assertNotNull("no reports listed", adapter);
        return ((com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter<Object_Student_ChengjiList, ?>) adapter).getList();
    }

    private static int find(List<Object_Student_ChengjiList> rows, int type, String text) {
        for (int i = 0; i < rows.size(); i++) {
            Object_Student_ChengjiList r = rows.get(i);
            // Only the first matching row is returned, and -1 means that no row matched.
            if (r.getType() == type && text.equals(type == 0 ? r.getExam() : r.getCourse())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void teacherListsReportsByExamAndCourseAndOpensACoursesDetails() throws Exception {
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_AdminChengji_Activity list = Campus.open(Xiaoyuan_AdminChengji_Activity.class, new Intent());
        List<Object_Student_ChengjiList> rows = rows(list);
        assertEquals(0, rows.get(0).getType());
        int math = find(rows, 1, "数学");
        // The check uses > 0 rather than >= 0 because row 0 is an exam row, so a course row can
        // only come after it.
        assertTrue(math > 0);

        RecyclerView recycler = Campus.find(list.findViewById(R.id.recycler_view), RecyclerView.class);
        // Campus.row lays the list out tall enough to hold the row before it takes the row's view
        // holder.
        Campus.row(recycler, math).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("数学", open.getStringExtra("course"));
        Xiaoyuan_details_AdminChengji_Activity details = Campus.open(Xiaoyuan_details_AdminChengji_Activity.class, open);
        TextView head = (TextView) details.findViewById(R.id.tv_title_kemu);
        // The title is filled in after the details load, so the test waits for non-empty text.
        assertNotNull(StandIn.await(() -> head.getText().length() > 0 ? head.getText() : null));
        assertTrue(head.getText().toString().startsWith("数学"));
        assertTrue(((android.widget.ListView) details.findViewById(R.id.lv)).getAdapter().getCount() > 0);
    }

    @Test
    public void classAdviserCreatesAReportAndSavesItsScores() throws Exception {
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_Chengji_CreateReport_Activity create = Campus.open(Xiaoyuan_Chengji_CreateReport_Activity.class, new Intent());
        Campus.settle(500);
        ((EditText) create.findViewById(R.id.et_type)).setText("期末考试");
        // onNjClick and onBjClick are called directly, and each opens a DialogPlus list; picking
        // position 0 in both gives the class that is then shown in tv_banji.
        create.onNjClick();
        Campus.clickDialogRow(create, 0);
        create.onBjClick();
        Campus.clickDialogRow(create, 0);
        assertEquals("三年级1班", ((TextView) create.findViewById(R.id.tv_banji)).getText().toString());
        create.findViewById(R.id.title_label_rightview).performClick();
        // The started intent is awaited rather than read at once, since it exists only after the
        // report is accepted.
        Intent next = StandIn.await(() -> shadowOf(create).getNextStartedActivity());
        assertNotNull("no report created", next);
        assertEquals("期末考试", next.getStringExtra("exam"));

        Xiaoyuan_Chengji_CreateReport2_Activity scores = Campus.open(Xiaoyuan_Chengji_CreateReport2_Activity.class, next);
        // The test waits for the student list before it types into the first row's score field.
        Campus.rows(scores.findViewById(R.id.lv_student), 1);
        RecyclerView students = (RecyclerView) scores.findViewById(R.id.lv_student);
        ((EditText) scores.findViewById(R.id.et_subject)).setText("科学");
        ((EditText) Campus.row(students, 0).findViewById(R.id.score)).setText("97");
        scores.findViewById(R.id.title_label_rightview).performClick();
        // The screen finishes after a successful save, so waiting for isFinishing confirms the
        // save.
        assertTrue(StandIn.await(scores::isFinishing));

        List<Object_Student_ChengjiList> rows = rows(Campus.open(Xiaoyuan_AdminChengji_Activity.class, new Intent()));
        int exam = find(rows, 0, "期末考试");
        assertTrue(exam >= 0);
        // A report's course row follows its exam row, so exam + 1 holds the saved subject.
        assertEquals("科学", rows.get(exam + 1).getCourse());
        // Dropping ".0" accepts a score returned as a decimal number, so "97.0" becomes "97".
        assertEquals("97", rows.get(exam + 1).getScore().replace(".0", ""));
    }

    @Test
    public void parentSeesOwnScoresInTheFirstOfThreeTabs() throws Exception {
        Campus.login("13900000001", "parent123");
        Xiaoyuan_Chengji_Activity tabs = Campus.open(Xiaoyuan_Chengji_Activity.class, new Intent());
        // mVP is the tab pager, and its adapter must report three pages.
        assertEquals(3, tabs.mVP.getAdapter().getCount());
        // Campus.rows takes the first RecyclerView found under the pager, which is read as the
        // first tab's list.
        RecyclerView.Adapter<?> page = Campus.rows(tabs.mVP, 2);
        assertNotNull("no scores listed", page);
        @SuppressWarnings("unchecked")
        List<Object_Student_ChengjiList> rows = ((com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter<Object_Student_ChengjiList, ?>) page).getList();
        int chinese = find(rows, 1, "语文");
        assertTrue(chinese > 0);
        // The score string is parsed as a float, so it must be numeric and above zero.
        assertTrue(Float.parseFloat(rows.get(chinese).getScore()) > 0);
    }
}
