package cn.com.obretec.xiaobilin.models;

/**
 * One attendance record: a card swipe (flag 0 in, 1 out) or, when status is set, the day's status
 * (ontime, absent, delay, ...).
 */
public class SchoolStudentRecord_Object {

    private String status;
    private String recordTime;
    private String recordContent;
    private String flag;

    public String getStatus() {
        return status;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public String getFlag() {
        return flag;
    }
}
