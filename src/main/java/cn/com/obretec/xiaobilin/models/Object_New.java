/*
 * Read-only news item with the same fields as Object_Knowledge except type: title, cover, note,
 * liked flag, and comment and like counts.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * 热点资讯: one news item of QueryNewsList.
 */
public class Object_New {

    private int id;
    private String title;
    private String coverImg;
    private String note;
    private boolean beGood;
    private int remarkCount;
    /**
     * Counts default to zero and beGood defaults to false when absent.
     */
    private int goodCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getNote() {
        return note;
    }

    public boolean isBeGood() {
        return beGood;
    }

    public int getRemarkCount() {
        return remarkCount;
    }

    public int getGoodCount() {
        return goodCount;
    }
}
