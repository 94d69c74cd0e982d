/*
 * A mutable holder for one item record: scalar fields with direct getters and setters, plus three
 * lists of FileList_Object, GoodList_Object and RemarkList_Object. Each list setter stores the
 * reference it is given, and each getter returns that same reference. A caller that modifies a
 * returned list therefore changes what every other holder of this object sees. No method derives
 * or checks one field from another.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_DynamicListByRole {

	/**
	 * classId is an int that defaults to 0. classIdList and className are Object, so their
	 * concrete types depend on whatever assigns them.
	 */
	private int classId;
	private Object classIdList;
	private Object className;
	private String createOperator;
	private String createOperatorName;
	private String createOperatorPersonMinPhoto;
	private Object createOperatorRole;
	/**
	 * createTime and createTimeString are separate Strings with no parsing or formatting between
	 * them, so the two can disagree.
	 */
	private String createTime;
	private String createTimeString;
	private String dynamicType;
	/**
	 * The list fields are null until their setters run, so iteration needs a null check first.
	 */
	private List<FileList_Object> fileList;
	/**
	 * goodCount and remarkCount are kept apart from goodList and remarkList, and nothing keeps a
	 * count equal to its list's size. For example, goodCount 3 with a two-entry goodList is
	 * accepted as is.
	 */
	private int goodCount;
	private List<GoodList_Object> goodList;
	private Object grade;
	/**
	 * A String rather than a boolean. Its value is not tied to whether fileList is null or empty.
	 */
	private String hasFile;
	private int id;
	/**
	 * Exposed as isIsBeGood/setIsBeGood, so the getter name repeats the "is" prefix of the field
	 * name.
	 */
	private boolean isBeGood;
	/**
	 * isClassView, isDeleted and isSmsNotice are String flags that hold whatever text the caller
	 * assigns, and they are null until set.
	 */
	private String isClassView;
	// 是否被删除
	private String isDeleted;
	private String isSmsNotice;
	private String lastModifyTime;
	private String lastOperator;
	private String name;
	/**
	 * An int here, while Object_DiscussionUserListInfo holds namespace as a String. Moving a value
	 * between the two needs an explicit conversion.
	 */
	private int namespace;
	/**
	 * pageSize and pageStart are stored unchecked and default to 0.
	 */
	private int pageSize;
	private int pageStart;
	private int remarkCount;
	private List<RemarkList_Object> remarkList;
	private String sayContent;
	
	public String getIsClassView() {
		return isClassView;
	}

	public void setIsClassView(String isClassView) {
		this.isClassView = isClassView;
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

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}

	public String getCreateOperatorName() {
		return createOperatorName;
	}

	public void setCreateOperatorName(String createOperatorName) {
		this.createOperatorName = createOperatorName;
	}

	public String getCreateOperatorPersonMinPhoto() {
		return createOperatorPersonMinPhoto;
	}

	public void setCreateOperatorPersonMinPhoto(String createOperatorPersonMinPhoto) {
		this.createOperatorPersonMinPhoto = createOperatorPersonMinPhoto;
	}

	public Object getCreateOperatorRole() {
		return createOperatorRole;
	}

	public void setCreateOperatorRole(Object createOperatorRole) {
		this.createOperatorRole = createOperatorRole;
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

	public String getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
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

	public boolean isIsBeGood() {
		return isBeGood;
	}

	public void setIsBeGood(boolean isBeGood) {
		this.isBeGood = isBeGood;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getIsSmsNotice() {
		return isSmsNotice;
	}

	public void setIsSmsNotice(String isSmsNotice) {
		this.isSmsNotice = isSmsNotice;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSayContent() {
		return sayContent;
	}

	public void setSayContent(String sayContent) {
		this.sayContent = sayContent;
	}

	public List<FileList_Object> getFileList() {
		return fileList;
	}

	/**
	 * The given list is kept by reference, so later edits to the caller's list also show through
	 * getFileList.
	 */
	public void setFileList(List<FileList_Object> fileList) {
		this.fileList = fileList;
	}

	public List<RemarkList_Object> getRemarkList() {
		return remarkList;
	}

	public void setRemarkList(List<RemarkList_Object> remarkList) {
		this.remarkList = remarkList;
	}
	
	/**
	 * Returns the stored list itself, not a copy, or null if setGoodList was never called.
	 */
	public List<GoodList_Object> getGoodList() {
		return goodList;
	}

	public void setGoodList(List<GoodList_Object> goodList) {
		this.goodList = goodList;
	}

}
