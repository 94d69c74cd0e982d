package cn.com.obretec.xiaobilin.models;

/**
 * Whether the user is bound to the education cloud (msg), and the page and login to open.
 */
public class CheckUser_Object {

    private String msg;
    private String url;
    private String loginName;
    private String schoolId;

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSchoolId() {
        return schoolId;
    }
}
