/*
 * Pairs one untyped class record with a list of MemberList_Object entries, each a flat holder of
 * person fields with one getter and one setter apiece. schoolClassInfo is declared as Object, so
 * whatever was set is returned unchanged, and a reader must check its runtime type before using
 * it. The member list is kept by reference, and nothing here links a member's fields to the class
 * record.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_StudentsList {

    /**
     * Because the field is Object, any value can be stored; a cast to a specific type throws
     * ClassCastException if the stored value is of a different class.
     */
    private Object schoolClassInfo;
    /**
     * The list is stored and returned as the same reference, so a list that is edited after
     * setMemberList is called shows the edits here. Null until set.
     */
    private List<MemberList_Object> memberList;

    public Object getSchoolClassInfo() {
        return schoolClassInfo;
    }

    public void setSchoolClassInfo(Object schoolClassInfo) {
        this.schoolClassInfo = schoolClassInfo;
    }

    public List<MemberList_Object> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberList_Object> memberList) {
        this.memberList = memberList;
    }

    /**
     * Static nested, so entries can be created without an Object_StudentsList. Its int fields read
     * 0 and every other field reads null until set.
     */
    public static class MemberList_Object {

        /**
         * Most fields here are typed Object, including classId and grade, so none of them has a
         * guaranteed type when read back.
         */
        private Object address;
        private Object birthday;
        private Object classId;
        private Object classIds;
        private Object className;
        private Object createOperator;
        private Object createTime;
        private Object createTimeString;
        private Object email;
        private Object grade;
        /**
         * id and userId are separate ints with no link between them; both read 0 when unset, and a
         * 0 from either cannot be told apart from a real 0.
         */
        private int id;
        /**
         * imgMinPath is one of the few String fields here and holds whatever text was set, with no
         * format check.
         */
        private String imgMinPath;
        private Object isDeleted;
        private Object isOpenPosition;
        private Object lastModifyTime;
        private Object lastOperator;
        private int namespace;
        private int pageSize;
        private int pageStart;
        /**
         * parentName and parentPhone are plain strings; the setters store them without trimming or
         * checking format, so any text, including an empty string, is kept as given.
         */
        private String parentName;
        private String parentPhone;
        private Object personSign;
        /**
         * regPassword and regUsername are Object-typed, so their getters return whatever value was
         * set, which is not necessarily a String.
         */
        private Object regPassword;
        private Object regUsername;
        private Object sex;
        /**
         * studentName is a String while className is Object-typed, so only the student name can be
         * read as text without a type check.
         */
        private String studentName;
        private int userId;

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getClassId() {
            return classId;
        }

        public void setClassId(Object classId) {
            this.classId = classId;
        }

        public Object getClassIds() {
            return classIds;
        }

        public void setClassIds(Object classIds) {
            this.classIds = classIds;
        }

        public Object getClassName() {
            return className;
        }

        public void setClassName(Object className) {
            this.className = className;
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

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getGrade() {
            return grade;
        }

        public void setGrade(Object grade) {
            this.grade = grade;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgMinPath() {
            return imgMinPath;
        }

        public void setImgMinPath(String imgMinPath) {
            this.imgMinPath = imgMinPath;
        }

        public Object getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(Object isDeleted) {
            this.isDeleted = isDeleted;
        }

        public Object getIsOpenPosition() {
            return isOpenPosition;
        }

        public void setIsOpenPosition(Object isOpenPosition) {
            this.isOpenPosition = isOpenPosition;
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

        public int getNamespace() {
            return namespace;
        }

        public void setNamespace(int namespace) {
            this.namespace = namespace;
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

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getParentPhone() {
            return parentPhone;
        }

        public void setParentPhone(String parentPhone) {
            this.parentPhone = parentPhone;
        }

        public Object getPersonSign() {
            return personSign;
        }

        public void setPersonSign(Object personSign) {
            this.personSign = personSign;
        }

        public Object getRegPassword() {
            return regPassword;
        }

        public void setRegPassword(Object regPassword) {
            this.regPassword = regPassword;
        }

        public Object getRegUsername() {
            return regUsername;
        }

        public void setRegUsername(Object regUsername) {
            this.regUsername = regUsername;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        /**
         * userId reads 0 until setUserId runs.
         */
        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
