package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * Read statistics of one notice: its range, its audiences, and how many of how many have read it.
 */
public class Object_Notice_Tongji {

    private String noticeRange;
    private List<String> noticeObject;
    private int hasRead;
    private int totalNum;

    public String getNoticeRange() {
        return noticeRange;
    }

    public List<String> getNoticeObject() {
        return noticeObject;
    }

    public int getHasRead() {
        return hasRead;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
