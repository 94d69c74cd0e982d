package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertNotNull;

import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in through the launcher's form, which stores the account as the me-tab screens read it. */
final class Me {
    static final String PARENT = "13900000001", PARENT_PWD = "parent123";
    static final String TEACHER = "13800000003", TEACHER_PWD = "teacher123";

    private Me() {
    }

    static void login(String phone, String password) throws Exception {
        StandIn.start();
        // no automatic login with the account saved before
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).set("PassWord", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull("login failed", StandIn.login(login, phone, password));
    }
}
