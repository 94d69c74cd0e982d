package cn.com.obretec.xiaobilin.models;

/**
 * 课堂表现: one performance post (QuerySchoolExpressionListByUserId).
 */
public class Object_BiaoxianListByRole {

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
