package cn.com.obretec.xiaobilin.models;

/**
 * One discussion group of the user (queryChatGroupInfo); isOwner y when the user created it.
 */
public class Object_DiscussionList {

    private String discussionId;
    private String name;
    private String isOwner;
    private int totalNum;

    public String getDiscussionId() {
        return discussionId;
    }

    public String getName() {
        return name;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
