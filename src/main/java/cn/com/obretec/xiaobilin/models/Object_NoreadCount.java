package cn.com.obretec.xiaobilin.models;

/**
 * Unread comments (remark) and likes (good) for the me tab badge.
 */
public class Object_NoreadCount {

    private int remark;
    private int good;

    public int getRemark() {
        return remark;
    }

    public int getGood() {
        return good;
    }
}
