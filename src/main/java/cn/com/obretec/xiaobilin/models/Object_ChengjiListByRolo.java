/*
 * Holder for three lists: class info entries, course names as plain strings, and report entries.
 * Each getter returns the stored list itself, and each list stays null until its setter runs.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * 对数据进行封装处理 转换为一个对对象成绩Object
 */

public class Object_ChengjiListByRolo {
    private List<ClassInfo_Object> classInfo;
    /**
     * Course names are kept as plain Strings, unlike the typed class and report lists.
     */
    private List<String> courseList;
    private List<ReportList_Object> reportList;

    public List<ClassInfo_Object> getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(List<ClassInfo_Object> classInfo) {
        this.classInfo = classInfo;
    }

    public List<String> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<String> courseList) {
        this.courseList = courseList;
    }

    public List<ReportList_Object> getReportList() {
        return reportList;
    }

    public void setReportList(List<ReportList_Object> reportList) {
        this.reportList = reportList;
    }
}
