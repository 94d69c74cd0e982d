package cn.com.obretec.xiaobilin.models;

/**
 * One knowledge point or news item of the "more" lists. createTime is "yyyy-MM-ddTHH:mm:ss"
 * (sortDateClass), createTimeString starts with the date; grade is e.g. "grade3", week the week number.
 */
public class Object_KnowledgeDetail {

    private int id;
    private String title;
    private String coverImg;
    private String note;
    private boolean beGood;
    private int remarkCount;
    private int goodCount;
    private String grade;
    private int week;
    private String createTime;
    private String createTimeString;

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

    public String getGrade() {
        return grade;
    }

    public int getWeek() {
        return week;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
