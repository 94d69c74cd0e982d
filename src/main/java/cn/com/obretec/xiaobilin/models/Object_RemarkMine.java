package cn.com.obretec.xiaobilin.models;

/**
 * One comment on or by me, with the post it belongs to.
 */
public class Object_RemarkMine {

    private String createOperator;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String createTimeString;
    private String remark;
    private String reContent;
    private String relationUserName;
    private String pic;
    private String contentMinPhoto;
    private String contentOperatorName;
    private String content;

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
