/*
 * Holds one report's summary strings plus two lists of row objects, as plain mutable state with no
 * logic of its own. The outer class stores the averages, class name, course, exam type and grade
 * as text, next to a list of ReportList_Object rows and a list of Srcs_Object name and score
 * pairs. Each getter returns its field exactly as the matching setter last stored it, so nothing
 * is validated, converted or copied on the way in or out. Fields start at Java defaults, so reads
 * return null for strings, lists and Object-typed fields, 0 for ints and false for the boolean
 * until a setter runs. The accessors need no particular call order.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * None of the eight fields is final, so any code holding an instance can replace a value at any
 * time through its setter.
 */
public class Object_ReportDetail {

    /**
     * Both averages are kept as text, so a caller must parse them before doing arithmetic; a value
     * such as "85.5" comes back exactly as set, and null if it was never set.
     */
    private String classAvg;
    private String className;
    private String course;
    private String examType;
    private String grade;
    private String gradeAvg;
    /**
     * The list is stored by reference: setReportList keeps the caller's own list, so later changes
     * the caller makes to it show through getReportList. A null list stays null, so readers check
     * before iterating.
     */
    private List<ReportList_Object> reportList;
    /**
     * Held the same way as reportList, by reference and null until set; the two lists are
     * independent, and nothing here keeps their sizes or order in step.
     */
    private List<Srcs_Object> srcs;

    public String getClassAvg() {
        return classAvg;
    }

    public void setClassAvg(String classAvg) {
        this.classAvg = classAvg;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeAvg() {
        return gradeAvg;
    }

    public void setGradeAvg(String gradeAvg) {
        this.gradeAvg = gradeAvg;
    }

    public List<ReportList_Object> getReportList() {
        return reportList;
    }

    /**
     * No copy is taken. If the caller passes an unmodifiable list, later add or remove calls on
     * the list returned by getReportList throw UnsupportedOperationException.
     */
    public void setReportList(List<ReportList_Object> reportList) {
        this.reportList = reportList;
    }

    public List<Srcs_Object> getSrcs() {
        return srcs;
    }

    public void setSrcs(List<Srcs_Object> srcs) {
        this.srcs = srcs;
    }

    /**
     * Being a static nested class, it holds no reference to an Object_ReportDetail and can be
     * built on its own with new Object_ReportDetail.ReportList_Object(). Its int and boolean
     * fields can never be null and read 0 or false when unset, while its String and Object fields
     * read null when unset.
     */
    public static class ReportList_Object {

        /**
         * Like every Object-typed field in this class, this one has no type of its own, so a
         * caller expecting a number or a string must check the runtime class first; a cast to the
         * wrong type throws ClassCastException.
         */
        private Object abcScore;
        private Object classAdviserId;
        private Object classAdviserName;
        /**
         * As a primitive, classId reads 0 when unset, and that 0 cannot be told apart from a real
         * 0 that was set.
         */
        private int classId;
        private Object classIdList;
        private Object className;
        private String classNo;
        private String course;
        private Object createOperator;
        private Object createOperatorAdviser;
        private Object createOperatorName;
        private Object createOperatorPersonMinPhoto;
        private Object createTime;
        private Object createTimeString;
        private Object endTime;
        private Object examType;
        private Object fileList;
        /**
         * The five fields with suffixes A to E each have their own getter and setter, with no
         * array or loop over them, so code that handles all five must name each one.
         */
        private Object fractionBF_A;
        private Object fractionBF_B;
        private Object fractionBF_C;
        private Object fractionBF_D;
        private Object fractionBF_E;
        private Object fractionType;
        /**
         * goodCount and isBeGood are separate fields that nothing here keeps consistent; setting
         * one leaves the other unchanged.
         */
        private int goodCount;
        private Object grade;
        private String gradeNo;
        /**
         * hasFile is text rather than a boolean, so any flag it carries has to be compared as a
         * string, and nothing ties it to what fileList holds.
         */
        private String hasFile;
        private int id;
        private boolean isBeGood;
        private Object isDeleted;
        private Object isSmsNotice;
        private Object lastModifyTime;
        private Object lastOperator;
        private int namespace;
        /**
         * pageSize and pageStart accept any int, including zero and negatives, because the setters
         * check nothing.
         */
        private int pageSize;
        private int pageStart;
        private int remarkCount;
        private Object remarkList;
        private int report;
        private String reportGrade;
        /**
         * score is text. Comparing two scores as strings orders them by character, so "9" sorts
         * after "10" unless both are parsed to numbers first.
         */
        private String score;
        private Object scoreCount;
        /**
         * scoreTimes is an int, but the other score values around it are Object-typed, so only
         * this one is certain to be numeric when read.
         */
        private int scoreTimes;
        private Object startTime;
        private int studentId;
        private String studentName;
        private Object studentPersonMinPhoto;
        private Object sumAverage;
        private Object sumScore;

        public Object getAbcScore() {
            return abcScore;
        }

        public void setAbcScore(Object abcScore) {
            this.abcScore = abcScore;
        }

        public Object getClassAdviserId() {
            return classAdviserId;
        }

        public void setClassAdviserId(Object classAdviserId) {
            this.classAdviserId = classAdviserId;
        }

        public Object getClassAdviserName() {
            return classAdviserName;
        }

        public void setClassAdviserName(Object classAdviserName) {
            this.classAdviserName = classAdviserName;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public Object getClassIdList() {
            return classIdList;
        }

        public void setClassIdList(Object classIdList) {
            this.classIdList = classIdList;
        }

        public Object getClassName() {
            return className;
        }

        public void setClassName(Object className) {
            this.className = className;
        }

        public String getClassNo() {
            return classNo;
        }

        public void setClassNo(String classNo) {
            this.classNo = classNo;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public Object getCreateOperator() {
            return createOperator;
        }

        public void setCreateOperator(Object createOperator) {
            this.createOperator = createOperator;
        }

        public Object getCreateOperatorAdviser() {
            return createOperatorAdviser;
        }

        public void setCreateOperatorAdviser(Object createOperatorAdviser) {
            this.createOperatorAdviser = createOperatorAdviser;
        }

        public Object getCreateOperatorName() {
            return createOperatorName;
        }

        public void setCreateOperatorName(Object createOperatorName) {
            this.createOperatorName = createOperatorName;
        }

        public Object getCreateOperatorPersonMinPhoto() {
            return createOperatorPersonMinPhoto;
        }

        public void setCreateOperatorPersonMinPhoto(Object createOperatorPersonMinPhoto) {
            this.createOperatorPersonMinPhoto = createOperatorPersonMinPhoto;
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

        public Object getExamType() {
            return examType;
        }

        public void setExamType(Object examType) {
            this.examType = examType;
        }

        public Object getFileList() {
            return fileList;
        }

        public void setFileList(Object fileList) {
            this.fileList = fileList;
        }

        public Object getFractionBF_A() {
            return fractionBF_A;
        }

        public void setFractionBF_A(Object fractionBF_A) {
            this.fractionBF_A = fractionBF_A;
        }

        public Object getFractionBF_B() {
            return fractionBF_B;
        }

        public void setFractionBF_B(Object fractionBF_B) {
            this.fractionBF_B = fractionBF_B;
        }

        public Object getFractionBF_C() {
            return fractionBF_C;
        }

        public void setFractionBF_C(Object fractionBF_C) {
            this.fractionBF_C = fractionBF_C;
        }

        public Object getFractionBF_D() {
            return fractionBF_D;
        }

        public void setFractionBF_D(Object fractionBF_D) {
            this.fractionBF_D = fractionBF_D;
        }

        public Object getFractionBF_E() {
            return fractionBF_E;
        }

        public void setFractionBF_E(Object fractionBF_E) {
            this.fractionBF_E = fractionBF_E;
        }

        public Object getFractionType() {
            return fractionType;
        }

        public void setFractionType(Object fractionType) {
            this.fractionType = fractionType;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(int goodCount) {
            this.goodCount = goodCount;
        }

        public Object getGrade() {
            return grade;
        }

        public void setGrade(Object grade) {
            this.grade = grade;
        }

        public String getGradeNo() {
            return gradeNo;
        }

        public void setGradeNo(String gradeNo) {
            this.gradeNo = gradeNo;
        }

        public String getHasFile() {
            return hasFile;
        }

        public void setHasFile(String hasFile) {
            this.hasFile = hasFile;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The getter puts the is prefix in front of a field that already starts with is, which
         * gives the name isIsBeGood. Under the JavaBeans naming rule, this getter and setIsBeGood
         * together expose one property named isBeGood.
         */
        public boolean isIsBeGood() {
            return isBeGood;
        }

        public void setIsBeGood(boolean isBeGood) {
            this.isBeGood = isBeGood;
        }

        public Object getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(Object isDeleted) {
            this.isDeleted = isDeleted;
        }

        public Object getIsSmsNotice() {
            return isSmsNotice;
        }

        public void setIsSmsNotice(Object isSmsNotice) {
            this.isSmsNotice = isSmsNotice;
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

        public int getRemarkCount() {
            return remarkCount;
        }

        public void setRemarkCount(int remarkCount) {
            this.remarkCount = remarkCount;
        }

        public Object getRemarkList() {
            return remarkList;
        }

        public void setRemarkList(Object remarkList) {
            this.remarkList = remarkList;
        }

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public String getReportGrade() {
            return reportGrade;
        }

        public void setReportGrade(String reportGrade) {
            this.reportGrade = reportGrade;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public Object getScoreCount() {
            return scoreCount;
        }

        public void setScoreCount(Object scoreCount) {
            this.scoreCount = scoreCount;
        }

        public int getScoreTimes() {
            return scoreTimes;
        }

        public void setScoreTimes(int scoreTimes) {
            this.scoreTimes = scoreTimes;
        }

        public Object getStartTime() {
            return startTime;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public Object getStudentPersonMinPhoto() {
            return studentPersonMinPhoto;
        }

        public void setStudentPersonMinPhoto(Object studentPersonMinPhoto) {
            this.studentPersonMinPhoto = studentPersonMinPhoto;
        }

        public Object getSumAverage() {
            return sumAverage;
        }

        public void setSumAverage(Object sumAverage) {
            this.sumAverage = sumAverage;
        }

        public Object getSumScore() {
            return sumScore;
        }

        public void setSumScore(Object sumScore) {
            this.sumScore = sumScore;
        }
    }

    /**
     * A name and a score, both text and both null until set. When many of these sit in the srcs
     * list, nothing here ties one name to one score or rejects a repeated name.
     */
    public static class Srcs_Object {

        private String name;
        private String score;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returned as stored with no parsing, so a caller doing arithmetic must parse it and
         * handle the null that appears when setScore was never called.
         */
        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
