/*
 * Address book result that holds a role String, three untyped fields for the class list,
 * classmates and teachers, and typed lists of school student and teacher entries. Each getter and
 * setter only reads or writes its field. The lists are returned as stored, not copied, and stay
 * null until set.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * 对数据进行封装处理 转换为一个对对象 通讯录
 */

public class Object_ContectInfo {

    /**
     * listClass, myClassmate and myTeacher are typed Object, so callers must check and cast
     * whatever was assigned.
     */
    private Object listClass;
    private Object myClassmate;
    private Object myTeacher;
    /**
     * role is kept as free text, and nothing here checks it against the lists below.
     */
    private String role;
    private List<Object_SchoolStudentInfo> schoolStudentInfos;
    private List<SchoolTeacherInfos_Object> schoolTeacherInfos;

    public Object getListClass() {
        return listClass;
    }

    public void setListClass(Object listClass) {
        this.listClass = listClass;
    }

    public Object getMyClassmate() {
        return myClassmate;
    }

    public void setMyClassmate(Object myClassmate) {
        this.myClassmate = myClassmate;
    }

    public Object getMyTeacher() {
        return myTeacher;
    }

    public void setMyTeacher(Object myTeacher) {
        this.myTeacher = myTeacher;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Object_SchoolStudentInfo> getSchoolStudentInfos() {
        return schoolStudentInfos;
    }

    public void setSchoolStudentInfos(List<Object_SchoolStudentInfo> schoolStudentInfos) {
        this.schoolStudentInfos = schoolStudentInfos;
    }

    public List<SchoolTeacherInfos_Object> getSchoolTeacherInfos() {
        return schoolTeacherInfos;
    }

    public void setSchoolTeacherInfos(List<SchoolTeacherInfos_Object> schoolTeacherInfos) {
        this.schoolTeacherInfos = schoolTeacherInfos;
    }
}
