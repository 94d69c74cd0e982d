package cn.com.obretec.xiaobilin.models;

/**
 * What the comment box sends: the object commented on, who comments and, for a reply, whom.
 * Filled by the screen and read by CirclePresenter, so its members are plain fields.
 */
public class CommentConfig {

    public enum Type {
        PUBLIC, REPLY
    }

    public String objectId;
    public String operatorUserId;
    public String namespace;
    public String noticeObject;
    public String remarkType;
    public String relationUserId;
    public String replyUser;
    public String name;
    // true: a comment on the article itself (Read_insertRemark), false: a reply (InsertRemark)
    public boolean isPinLun;
    public int circlePosition;
    public int commentPosition;
    public Type commentType;
}
