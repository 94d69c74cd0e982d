/*
 * Mutable row of a flattened score list in which exam headers and their course scores sit in one
 * sequence. Every field has a setter, so rows can be built in code as well as read from a reply.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * One row of the flattened score list: type 0 an exam header, type 1 a course score.
 */
public class Object_Student_ChengjiList {

    /**
     * type decides which fields matter: a 0 row is a header read for exam, and a 1 row is a course
     * row read for course and score.
     */
    private int type;
    private String exam;
    private String course;
    private String classid;
    private String reportid;
    private String classNo;
    private String gradeNo;
    /**
     * score is kept as text, so a value such as "87.5", or one that is not a number, passes
     * through unparsed; convert it before doing any arithmetic.
     */
    private String score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getGradeNo() {
        return gradeNo;
    }

    public void setGradeNo(String gradeNo) {
        this.gradeNo = gradeNo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
