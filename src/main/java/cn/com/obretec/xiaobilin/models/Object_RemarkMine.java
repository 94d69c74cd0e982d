/*
 * Read-only holder for one comment on the user's post, including the data needed to show the post
 * beside it. All fourteen fields are Strings, ids included, unlike the int ids of the other list
 * models. No setter or constructor sets them, so they keep the values filled in by parsing, or
 * stay null.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * One comment on one of my posts (QueryRemarkMine), with the post it belongs to; objectId and
 * remarkType are those of the post, for a reply.
 */
public class Object_RemarkMine {

    /**
     * A String id, so comparing it with int ids from other models needs a conversion.
     */
    private String id;
    private String objectId;
    private String remarkType;
    private String createOperator;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String createTimeString;
    private String remark;
    private String reContent;
    /**
     * Name of the user a reply is addressed to. It can be null for a plain comment.
     */
    private String relationUserName;
    private String pic;
    private String contentMinPhoto;
    private String contentOperatorName;
    private String content;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRemarkType() {
        return remarkType;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getRemark() {
        return remark;
    }

    public String getReContent() {
        return reContent;
    }

    public String getRelationUserName() {
        return relationUserName;
    }

    public String getPic() {
        return pic;
    }

    public String getContentMinPhoto() {
        return contentMinPhoto;
    }

    public String getContentOperatorName() {
        return contentOperatorName;
    }

    public String getContent() {
        return content;
    }
}
