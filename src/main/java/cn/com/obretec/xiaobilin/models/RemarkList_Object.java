package cn.com.obretec.xiaobilin.models;

/**
 * One comment (评论) in the comment list of a post or comment.
 */
public class RemarkList_Object {

    private int id;
    private String name;
    private String content;
    private String createOperator;
    // name of the user replied to
    private String relationName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
