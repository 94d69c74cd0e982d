/*
 * Holds one person record with school fields such as subject, position, role and headteacher, as a
 * mutable bean. Each private field has a plain getter and setter that read or replace it with no
 * checks or conversion. Many fields are typed Object and accept any value, while ids, counts and
 * paging numbers are ints. An extra checked flag, with a toggle method, carries selection state
 * alongside the record data.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * There is no declared constructor, so a new instance starts with every int at 0, every reference
 * at null and checked at false. A stored 0 cannot be told apart from a value that was never set.
 */
public class SchoolTeacherInfos_Object {

    private int activeCount;
    /**
     * Object-typed fields keep whatever runtime type was stored, so readers must check that type
     * before casting. Null is an ordinary value for these fields.
     */
    private Object address;
    private Object birthday;
    private Object createOperator;
    private Object createTime;
    private Object createTimeString;
    private int doudou;
    private Object email;
    /**
     * headteacher is an int while isAdviser is a String, so each must be tested in its own type.
     * Setting one leaves the other unchanged.
     */
    private int headteacher;
    /**
     * id and userId are independent ints: setId writes only id, and setUserId writes only userId.
     */
    private int id;
    private String isAdviser;
    private Object isDeleted;
    private Object isLogin;
    private Object lastModifyTime;
    private Object lastOperator;
    private String name;
    private int namespace;
    /**
     * pageSize and pageStart are stored like the other fields, and no method in this class reads
     * them.
     */
    private int pageSize;
    private int pageStart;
    private Object personSign;
    private String personalPhotoMin;
    private String phone;
    private String position;
    private Object regPassword;
    private Object regState;
    private Object regUsername;
    /**
     * role is a plain String with no check on its content, so setRole accepts null or any text.
     */
    private String role;
    private Object sex;
    private String subject;
    private int userId;
    // the box of the member picker (Xiaoyuan_DiscussionAddUser_Activity)
    private boolean checked;

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    /**
     * Getters return the stored reference itself, so a caller that mutates the returned object
     * changes what this instance holds.
     */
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

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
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

    public Object getPersonSign() {
        return personSign;
    }

    public void setPersonSign(Object personSign) {
        this.personSign = personSign;
    }

    public String getPersonalPhotoMin() {
        return personalPhotoMin;
    }

    public void setPersonalPhotoMin(String personalPhotoMin) {
        this.personalPhotoMin = personalPhotoMin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Object getRegPassword() {
        return regPassword;
    }

    public void setRegPassword(Object regPassword) {
        this.regPassword = regPassword;
    }

    public Object getRegState() {
        return regState;
    }

    public void setRegState(Object regState) {
        this.regState = regState;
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

    public Object getSex() {
        return sex;
    }

    public void setSex(Object sex) {
        this.sex = sex;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the flag outright, replacing whatever earlier toggle calls left behind.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Inverts the flag rather than setting it. Starting from false, one call gives true and a
     * second gives false again, so an odd number of calls leaves it flipped.
     */
    public void toggle() {
        checked = !checked;
    }


}
