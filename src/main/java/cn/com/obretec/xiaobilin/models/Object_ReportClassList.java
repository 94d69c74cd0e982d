/*
 * Write-only holder built by the screen and turned into JSON: it has setters but no getters, so
 * its state is read only by serialization.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * What SchoolReport_updateReportByList saves (sent as Gson JSON): one course of one class and exam.
 */
public class Object_ReportClassList {

    private String classId;
    private String grade;
    private String course;
    private String examType;
    /**
     * Each entry carries the studentId it was queried with, so the server can match the scores
     * back to students.
     */
    private List<CreateReportList_Object> reportList;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setReportList(List<CreateReportList_Object> reportList) {
        this.reportList = reportList;
    }
}
