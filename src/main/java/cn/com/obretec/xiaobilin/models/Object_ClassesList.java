/*
 * Serializable record of one class, holding its name, grade, head teacher and school details,
 * login counts and rates, and paging values. Each field is reached through a getter and setter
 * with no checks. Many fields are typed Object, so they keep whatever was assigned, and callers
 * must test and cast them before use. Java serialization can write an instance only if every
 * non-null Object field holds a serializable value.
 */
package cn.com.obretec.xiaobilin.models;

import java.io.Serializable;

/**
 * 对数据进行封装处理 转换为一个对对象 班级列表
 */

public class Object_ClassesList implements Serializable {

    /**
     * Public, unlike the private constant in BaseBean; the fixed value keeps earlier serialized
     * forms readable as long as later changes to the class stay compatible.
     */
    public static final long serialVersionUID = 1L;
    /**
     * classLoginRate and loginRate are both untyped, and the getters return them as stored, so a
     * caller expecting a number must check the type first.
     */
    private Object classLoginRate;
    private String className;
    /**
     * The creator, time, isDeleted and lastOperator fields are untyped here, while FileList_Object
     * keeps fields of the same names as Strings.
     */
    private Object createOperator;
    private Object createTime;
    private Object createTimeString;
    private String grade;
    /**
     * halfYearCount and oneYearCount are ints, so an unset count reads as 0.
     */
    private int halfYearCount;
    private Object headTeacherName;   //  班主任名字
    private Object headTeacherPhone;
    /**
     * headteacher is an int held apart from the untyped headTeacherName and headTeacherPhone, and
     * nothing here keeps these three consistent.
     */
    private int headteacher;
    private int id;
    private Object images;
    private Object imagesFileName;
    /**
     * Both image paths are untyped, unlike the String paths in FileList_Object.
     */
    private Object imgMaxPath;
    private Object imgMinPath;
    private Object isDeleted;
    private Object isFinish;
    private Object lastModifyTime;
    private Object lastOperator;
    private Object loginRate;
    /**
     * logincount is an int while loginRate is untyped; each is set on its own and no rate is
     * computed here.
     */
    private int logincount;
    private int namespace;
    private Object noClassId;
    private int number;
    private int oneYearCount;
    /**
     * pageSize and pageStart are stored in the record itself; this class only keeps and returns
     * them.
     */
    private int pageSize;
    private int pageStart;
    private Object schedule;
    private Object schoolName;//  学校名字
    private Object signature;
    /**
     * teacherId is a String, while headteacher above is an int.
     */
    private String teacherId;
    /**
     * years is untyped like schedule and signature, so callers must cast it.
     */
    private Object years;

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

    public Object getImgMaxPath() {
        return imgMaxPath;
    }

    public void setImgMaxPath(Object imgMaxPath) {
        this.imgMaxPath = imgMaxPath;
    }

    public Object getImgMinPath() {
        return imgMinPath;
    }

    public void setImgMinPath(Object imgMinPath) {
        this.imgMinPath = imgMinPath;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Object isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Object getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(Object isFinish) {
        this.isFinish = isFinish;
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

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public Object getYears() {
        return years;
    }

    public void setYears(Object years) {
        this.years = years;
    }

}
