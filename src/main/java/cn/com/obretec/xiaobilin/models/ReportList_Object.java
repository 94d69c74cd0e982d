package cn.com.obretec.xiaobilin.models;

/**
 * One score of the older report list (Object_ChengjiListByRolo).
 */
public class ReportList_Object {

    private String course;
    private String examType;
    private String score;

    public String getCourse() {
        return course;
    }

    public String getExamType() {
        return examType;
    }

    public String getScore() {
        return score;
    }
}
