package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import cn.com.obretec.xiaobilin.activitys.StandIn;

/** Logs in through the launcher's form, which stores the account as the me-tab screens read it. */
final class Me {
    static final String PARENT = "13900000001", PARENT_PWD = "parent123";
    static final String TEACHER = "13800000003", TEACHER_PWD = "teacher123";

    private Me() {
    }

    static void login(String phone, String password) throws Exception {
        StandIn.signIn(phone, password);
    }
}
