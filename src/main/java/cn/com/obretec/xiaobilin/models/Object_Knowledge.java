/*
 * Read-only holder for one weekly knowledge topic: its title, cover, note, type label, liked-by-me
 * flag, and comment and like counts.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * 知识点: one week topic of QueryKnowledgeList. type is one of the BaseWeekFragment.WeekType labels.
 */
public class Object_Knowledge {

    private int id;
    private String title;
    private String coverImg;
    private String note;
    private String type;
    /**
     * Whether the current user has liked this topic. It has no setter, so a local change needs a
     * fresh object.
     */
    private boolean beGood;
    private int remarkCount;
    /**
     * Both counts default to zero when absent.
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

    public String getType() {
        return type;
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
