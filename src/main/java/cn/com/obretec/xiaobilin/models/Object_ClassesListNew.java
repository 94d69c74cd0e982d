package cn.com.obretec.xiaobilin.models;

/**
 * One class a notice can be sent to (GetNoticeGroupInfo).
 */
public class Object_ClassesListNew {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
