package cn.com.obretec.xiaobilin.models;

/**
 * One like (赞) in the like list of a post or comment.
 */
public class GoodList_Object {

    private String createOperator;
    private int namespace;
    private String user;

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getUser() {
        return user;
    }
}
