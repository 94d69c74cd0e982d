/*
 * Plain mutable record of per-class tallies (absent, late, leave, no-card and student counts) plus
 * bookkeeping fields for creation and modification. Each setter writes one field with no checks,
 * and each getter returns that field unchanged, so no value is derived from another. Fields can be
 * set in any order. No method is synchronized, so sharing one instance across threads needs
 * outside locking.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * Holder for the counts of one class, identified by classId. The counts are independent fields,
 * and nothing keeps them consistent with each other.
 */
public class XblAttenceClass_Object {

    /**
     * absentNum, lateNum, leaveNum and noCardNum are never checked against studentNum, so their
     * sum may exceed it.
     */
    private int absentNum;
    /**
     * classId and id are separate ints; setting one leaves the other unchanged, and both read 0
     * until set.
     */
    private int classId;
    /**
     * These Object fields start as null, so their getters return null for any value never set.
     */
    private Object createOperator;
    private Object createTime;
    private Object createTimeString;
    private Object endTime;
    private int id;
    private Object isDeleted;
    private Object lastModifyTime;
    private Object lastOperator;
    /**
     * lateNum, leaveNum and noCardNum default to 0 and accept negative values, because their
     * setters store them as given.
     */
    private int lateNum;
    private int leaveNum;
    /**
     * month, startTime and endTime are typed Object, while recordTime is a String. Nothing checks
     * that startTime comes before endTime.
     */
    private Object month;
    private int namespace;
    private int noCardNum;
    /**
     * pageSize and pageStart are stored with the record and default to 0.
     */
    private int pageSize;
    private int pageStart;
    /**
     * recordTime is null until set, so callers reading it as text must handle null.
     */
    private String recordTime;
    private Object startTime;
    /**
     * studentNum defaults to 0, so a caller that divides a count by it with int division must
     * guard against zero or get an ArithmeticException.
     */
    private int studentNum;

    public int getAbsentNum() {
        return absentNum;
    }

    public void setAbsentNum(int absentNum) {
        this.absentNum = absentNum;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public Object getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(Object createOperator) {
        this.createOperator = createOperator;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(Object createTimeString) {
        this.createTimeString = createTimeString;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Object isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Object getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Object lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Object getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(Object lastOperator) {
        this.lastOperator = lastOperator;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public Object getMonth() {
        return month;
    }

    /**
     * The stored month keeps whatever runtime type it was given, so callers of getMonth must cast
     * it.
     */
    public void setMonth(Object month) {
        this.month = month;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getNoCardNum() {
        return noCardNum;
    }

    public void setNoCardNum(int noCardNum) {
        this.noCardNum = noCardNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public int getStudentNum() {
        return studentNum;
    }

    /**
     * Changing studentNum does not rescale or clamp the other counts; for example, setting it to
     * 30 while absentNum is 35 leaves absentNum at 35.
     */
    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

}
