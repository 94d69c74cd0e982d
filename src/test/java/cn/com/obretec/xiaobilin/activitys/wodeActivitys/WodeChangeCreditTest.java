/*
 * Checks the account-switch screen against the saved account list that AppSharedPreferences keeps
 * under LOGIN_INFOS. A helper signs in twice so that two entries exist, and each test then builds
 * Wode_ChangeCredit_Activity with Robolectric and taps a row of its swipeLV list. In the first
 * test the tapped parent account must become the stored UserName and Login. In the second, the
 * parent's saved entry is altered so the switch is refused, and the teacher must stay current
 * while a tap on its row's delete control removes nothing. Both tests assume the rows follow the
 * order of the LOGIN_INFOS array.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switching account: a tap on another saved account logs in with it and makes it the stored login. */
@RunWith(RobolectricTestRunner.class)
public class WodeChangeCreditTest {

    /** Signs in as the parent, then the teacher; returns the two saved accounts. */
    private static List<Map<String, String>> parentThenTeacher(AppSharedPreferences prefs) throws Exception {
        Me.login(Me.PARENT, Me.PARENT_PWD);
        Me.login(Me.TEACHER, Me.TEACHER_PWD);
        // The lambda yields the list only when exactly two entries are stored, so the accounts are
        // read after the second sign-in has been saved; with any other count it yields null and
        // the assertNotNull below fails.
        List<Map<String, String>> accounts = StandIn.await(() -> prefs.getArray("LOGIN_INFOS").size() == 2 ? prefs.getArray("LOGIN_INFOS") : null);
        assertNotNull("both accounts not saved", accounts);
        return accounts;
    }

    @Test
    public void tapOnAnotherAccountLogsInWithIt() throws Exception {
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        List<Map<String, String>> accounts = parentThenTeacher(prefs);
        // Each saved entry is a map keyed by phone number, so the parent's row is the index whose
        // map has the parent key; the loop keeps the last match, and -1 remains if none matches.
        int parentRow = -1;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).containsKey(Me.PARENT)) {
                parentRow = i;
            }
        }

        Wode_ChangeCredit_Activity screen = Robolectric.buildActivity(Wode_ChangeCredit_Activity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.swipeLV);
        // With a null view, performItemClick calls the list's item-click listener with position
        // and id both set to the parent's index.
        list.performItemClick(null, parentRow, parentRow);
        assertNotNull("not switched", StandIn.await(() -> Me.PARENT.equals(prefs.get("UserName"))));
        // The stored Login JSON is parsed with Gson so the switch is checked on the whole login
        // record, not only on UserName; for the parent account the role comes back as student.
        Object_Login login = new Gson().fromJson(prefs.get("Login"), Object_Login.class);
        assertEquals("student", login.getRole());
        assertEquals(Me.PARENT, login.getPhone());
    }

    /** A switch the server refuses leaves the current account current, so its row still can't be deleted. */
    @Test
    public void refusedSwitchKeepsTheCurrentAccount() throws Exception {
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        List<Map<String, String>> accounts = parentThenTeacher(prefs);
        // With exactly two entries the parent is at index 0 or 1, and 1 - parentRow below is then
        // the teacher's row.
        int parentRow = accounts.get(0).containsKey(Me.PARENT) ? 0 : 1;
        String saved = accounts.get(parentRow).get(Me.PARENT);
        // Keeps the text from the ||=> marker onward and replaces what comes before it, so the
        // entry keeps its shape but holds a different leading value; a saved "x||=>y" becomes
        // "changed||=>y", and the switch attempted with it is expected to be refused.
        accounts.get(parentRow).put(Me.PARENT, "changed" + saved.substring(saved.indexOf("||=>")));
        prefs.setArray("LOGIN_INFOS", accounts);

        Wode_ChangeCredit_Activity screen = Robolectric.buildActivity(Wode_ChangeCredit_Activity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.swipeLV);
        list.performItemClick(null, parentRow, parentRow);
        // A refusal leaves no change to wait for, so the test pauses a fixed 1500 ms before it
        // checks that UserName still holds the teacher.
        StandIn.settle(1500);
        assertEquals(Me.TEACHER, prefs.get("UserName"));

        // The ListView creates its row views only when measured and laid out, here at 480 by 2000
        // px; without this getChildAt finds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The row's second child is taken as a container whose first child is the delete control,
        // and after the click both entries must still be saved.
        ViewGroup teacherRow = (ViewGroup) list.getChildAt(1 - parentRow);
        ((ViewGroup) teacherRow.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("the current account was deleted", 2, prefs.getArray("LOGIN_INFOS").size());
    }
}
