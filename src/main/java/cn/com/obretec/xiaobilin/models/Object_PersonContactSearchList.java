/*
 * A mutable holder for one contact search row: ids, names, phone, role, membership status and
 * several audit and paging fields. Each field has a getter and setter that read or assign it
 * directly. Many fields are typed Object, so their concrete type depends on whatever assigns them,
 * and callers must check it before casting. Nothing derives or validates one field from another.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * 接收用户列表OBJECT
 * 
 */
public class Object_PersonContactSearchList {

	
	/**
	 * The int classId and the Object classIds are independent. Setting one does not update the
	 * other.
	 */
	private int classId;
	private Object classIds;
	/**
	 * Typed Object rather than a number, so arithmetic on it first needs a type check and cast.
	 */
	private Object count;
	private Object createOperator;
	private Object createTime;
	private Object createTimeString;
	/**
	 * An int that is 0 until set. No method adjusts it.
	 */
	private int doudou;
	private int id;
	/**
	 * imgMaxPath is Object while imgMinPath is a String, unlike Object_Login, where both photo
	 * fields are Strings. Copying between the two classes needs a cast or conversion for the max
	 * path.
	 */
	private Object imgMaxPath;
	private String imgMinPath;
	/**
	 * The flags differ in type: isAdviser is a String, while isDeleted and isLogin are Object.
	 * Each must be read according to its own type.
	 */
	private String isAdviser;
	private Object isDeleted;
	private Object isLogin;
	private Object lastModifyTime;
	private Object lastOperator;
	/**
	 * Typed Object, so its value may be of any class. Callers must check it before treating it as
	 * a flag.
	 */
	private Object loginIn7Day;
	private String name;
	private int namespace;
	/**
	 * pageSize and pageStart are plain ints with no range check. Negative values are stored as
	 * given.
	 */
	private int pageSize;
	private int pageStart;
	private String parentName;
	private Object password;
	private String phone;
	private Object regUsername;
	private String role;
	/**
	 * Typed Object, so any value, including null, is kept unchanged.
	 */
	private Object searchContent;
	private Object sex;
	private Object state;
	private Object subject;
	/**
	 * userId and id are separate ints, both 0 until set, and nothing ties one to the other.
	 */
	private int userId;
	/**
	 * A boolean read through isVip, false until set. Nothing requires vipEndDate to be non-null
	 * when vip is true.
	 */
	private boolean vip;
	private Object vipEndDate;
	
	
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public Object getClassIds() {
		return classIds;
	}
	public void setClassIds(Object classIds) {
		this.classIds = classIds;
	}
	public Object getCount() {
		return count;
	}
	public void setCount(Object count) {
		this.count = count;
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
	public int getDoudou() {
		return doudou;
	}
	public void setDoudou(int doudou) {
		this.doudou = doudou;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Object getImgMaxPath() {
		return imgMaxPath;
	}
	public void setImgMaxPath(Object imgMaxPath) {
		this.imgMaxPath = imgMaxPath;
	}
	public String getImgMinPath() {
		return imgMinPath;
	}
	public void setImgMinPath(String imgMinPath) {
		this.imgMinPath = imgMinPath;
	}
	public String getIsAdviser() {
		return isAdviser;
	}
	public void setIsAdviser(String isAdviser) {
		this.isAdviser = isAdviser;
	}
	public Object getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(Object isDeleted) {
		this.isDeleted = isDeleted;
	}
	public Object getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(Object isLogin) {
		this.isLogin = isLogin;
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
	public Object getLoginIn7Day() {
		return loginIn7Day;
	}
	public void setLoginIn7Day(Object loginIn7Day) {
		this.loginIn7Day = loginIn7Day;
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
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public Object getPassword() {
		return password;
	}
	public void setPassword(Object password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Object getRegUsername() {
		return regUsername;
	}
	public void setRegUsername(Object regUsername) {
		this.regUsername = regUsername;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public Object getSearchContent() {
		return searchContent;
	}
	public void setSearchContent(Object searchContent) {
		this.searchContent = searchContent;
	}
	public Object getSex() {
		return sex;
	}
	public void setSex(Object sex) {
		this.sex = sex;
	}
	public Object getState() {
		return state;
	}
	public void setState(Object state) {
		this.state = state;
	}
	public Object getSubject() {
		return subject;
	}
	public void setSubject(Object subject) {
		this.subject = subject;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public boolean isVip() {
		return vip;
	}
	public void setVip(boolean vip) {
		this.vip = vip;
	}
	public Object getVipEndDate() {
		return vipEndDate;
	}
	/**
	 * Stores the value as given, with no parsing, so a malformed date is kept unchanged.
	 */
	public void setVipEndDate(Object vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

}
