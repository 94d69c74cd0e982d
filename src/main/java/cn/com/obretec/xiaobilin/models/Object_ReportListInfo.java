/*
 * Groups two lists for one response: class records held as ClassInfoList_Object entries, and a
 * student list whose elements are typed CreateReportList_Object. Both lists are kept by reference
 * and returned as set, with no copying or checking. ClassInfoList_Object is a flat holder of
 * strings, ints and Object-typed fields, each reached through one getter and one setter.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The two lists are independent. Nothing here checks that the students match any entry of
 * classInfoList, and either list can be null or empty while the other is filled.
 */
public class Object_ReportListInfo {

    private List<ClassInfoList_Object> classInfoList;
    /**
     * The field is named studentList but holds CreateReportList_Object elements; the accessor
     * names follow the field, so callers use getStudentList and setStudentList.
     */
    private List<CreateReportList_Object> studentList;

    public List<ClassInfoList_Object> getClassInfoList() {
        return classInfoList;
    }

    /**
     * Keeps the caller's list itself, so elements the caller adds afterwards appear in the list
     * that getClassInfoList returns.
     */
    public void setClassInfoList(List<ClassInfoList_Object> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public List<CreateReportList_Object> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<CreateReportList_Object> studentList) {
        this.studentList = studentList;
    }

    /**
     * Static nested, so it needs no outer instance. Its int fields read 0 and its String and
     * Object fields read null until set.
     */
    public static class ClassInfoList_Object {

        /**
         * classLoginRate and loginRate are two separate Object-typed fields; setting one never
         * changes the other, and a reader must check the runtime type before treating either as a
         * number.
         */
        private Object classLoginRate;
        private String className;
        private String createOperator;
        /**
         * createTime and createTimeString are separate strings, and neither is derived from the
         * other here, so both must be set if they are meant to agree.
         */
        private String createTime;
        private String createTimeString;
        private String grade;
        /**
         * halfYearCount and oneYearCount are independent ints with no range check, so negative
         * values are stored as given and nothing keeps one at or below the other.
         */
        private int halfYearCount;
        private Object headTeacherName;
        private Object headTeacherPhone;
        /**
         * headteacher is an int, while headTeacherName and headTeacherPhone are Object-typed.
         * Their getters differ only in letter case (getHeadteacher versus getHeadTeacherName), so
         * they are easy to confuse.
         */
        private int headteacher;
        private int id;
        private Object images;
        private Object imagesFileName;
        private String imgMaxPath;
        private String imgMinPath;
        /**
         * isDeleted and isFinish are strings, not booleans, so their getters use the get prefix
         * and return the text that was set, or null.
         */
        private String isDeleted;
        private String isFinish;
        private String lastModifyTime;
        private String lastOperator;
        private Object loginRate;
        /**
         * logincount is spelled with a lowercase c, and its accessors, getLogincount and
         * setLogincount, keep that spelling.
         */
        private int logincount;
        private int namespace;
        private Object noClassId;
        private int number;
        private int oneYearCount;
        /**
         * pageSize and pageStart take any int value unchecked, the same way as in the report row
         * class.
         */
        private int pageSize;
        private int pageStart;
        private Object schedule;
        private Object schoolName;
        private String signature;
        private Object teacherId;
        private String years;

        public Object getClassLoginRate() {
            return classLoginRate;
        }

        public void setClassLoginRate(Object classLoginRate) {
            this.classLoginRate = classLoginRate;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getCreateOperator() {
            return createOperator;
        }

        public void setCreateOperator(String createOperator) {
            this.createOperator = createOperator;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTimeString() {
            return createTimeString;
        }

        public void setCreateTimeString(String createTimeString) {
            this.createTimeString = createTimeString;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getHalfYearCount() {
            return halfYearCount;
        }

        public void setHalfYearCount(int halfYearCount) {
            this.halfYearCount = halfYearCount;
        }

        public Object getHeadTeacherName() {
            return headTeacherName;
        }

        public void setHeadTeacherName(Object headTeacherName) {
            this.headTeacherName = headTeacherName;
        }

        public Object getHeadTeacherPhone() {
            return headTeacherPhone;
        }

        public void setHeadTeacherPhone(Object headTeacherPhone) {
            this.headTeacherPhone = headTeacherPhone;
        }

        public int getHeadteacher() {
            return headteacher;
        }

        public void setHeadteacher(int headteacher) {
            this.headteacher = headteacher;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getImages() {
            return images;
        }

        public void setImages(Object images) {
            this.images = images;
        }

        public Object getImagesFileName() {
            return imagesFileName;
        }

        public void setImagesFileName(Object imagesFileName) {
            this.imagesFileName = imagesFileName;
        }

        public String getImgMaxPath() {
            return imgMaxPath;
        }

        public void setImgMaxPath(String imgMaxPath) {
            this.imgMaxPath = imgMaxPath;
        }

        public String getImgMinPath() {
            return imgMinPath;
        }

        public void setImgMinPath(String imgMinPath) {
            this.imgMinPath = imgMinPath;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(String isFinish) {
            this.isFinish = isFinish;
        }

        public String getLastModifyTime() {
            return lastModifyTime;
        }

        public void setLastModifyTime(String lastModifyTime) {
            this.lastModifyTime = lastModifyTime;
        }

        public String getLastOperator() {
            return lastOperator;
        }

        public void setLastOperator(String lastOperator) {
            this.lastOperator = lastOperator;
        }

        public Object getLoginRate() {
            return loginRate;
        }

        public void setLoginRate(Object loginRate) {
            this.loginRate = loginRate;
        }

        public int getLogincount() {
            return logincount;
        }

        public void setLogincount(int logincount) {
            this.logincount = logincount;
        }

        public int getNamespace() {
            return namespace;
        }

        public void setNamespace(int namespace) {
            this.namespace = namespace;
        }

        public Object getNoClassId() {
            return noClassId;
        }

        public void setNoClassId(Object noClassId) {
            this.noClassId = noClassId;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getOneYearCount() {
            return oneYearCount;
        }

        public void setOneYearCount(int oneYearCount) {
            this.oneYearCount = oneYearCount;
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

        public Object getSchedule() {
            return schedule;
        }

        public void setSchedule(Object schedule) {
            this.schedule = schedule;
        }

        public Object getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(Object schoolName) {
            this.schoolName = schoolName;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public Object getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(Object teacherId) {
            this.teacherId = teacherId;
        }

        public String getYears() {
            return years;
        }

        public void setYears(String years) {
            this.years = years;
        }
    }
}
