package cn.com.obretec.xiaobilin.models;

/**
 * 课后作业: one homework post (QueryTaskList).
 */
public class Object_ZuoyeListByRole {

    private int id;
    private int namespace;
    private int createOperator;

    public int getId() {
        return id;
    }

    public int getNamespace() {
        return namespace;
    }

    public int getCreateOperator() {
        return createOperator;
    }
}
