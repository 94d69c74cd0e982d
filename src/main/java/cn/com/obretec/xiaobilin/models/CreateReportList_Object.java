package cn.com.obretec.xiaobilin.models;

/**
 * One student's score in the report being filled in. studentId comes with the query and goes back
 * unchanged in SchoolReport_updateReportByList.
 */
public class CreateReportList_Object {

    private int studentId;
    private String studentName;
    private String score;

    public String getStudentName() {
        return studentName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
