/*
 * A mutable record of an account: personal and contact data, school and class, role, membership
 * dates and a list of permission entries of the nested PermissionModelList_Object type. Each
 * accessor reads or assigns its field directly, with no parsing, validation or cross-field checks.
 * For example, vipStartDate and vipEndDate are kept as strings and are never compared. The
 * permission list is stored and returned by reference, so edits to a returned list show through
 * this object.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * 登陆对象
 * 
 */
public class Object_Login {

	// 家长姓名
	private String parentName;
	// 地址
	private String address;
	/**
	 * A String here, while classGrade is Object. The two are set independently, and nothing keeps
	 * them consistent.
	 */
	private String grade;
	// 生日
	private Object birthday;
	/**
	 * Independent of the int classAdviserHaveClassId. The id can stay at its default 0 while this
	 * String holds a non-null value, or the reverse.
	 */
	private String calssAdviserHaveClass;
	// 班主任授课ID
	private int classAdviserHaveClassId;
	/**
	 * Typed Object, so its concrete type is fixed only by whatever assigns it. Callers must check
	 * it before casting.
	 */
	private Object classGrade;
	// 班级ID
	private String classId;
	// 班名
	private String className;
	/**
	 * A String flag rather than a boolean. Its value is whatever the caller sets, and it is null
	 * until then.
	 */
	private String isFree;
	/**
	 * Exposed through getEduCloud/setEduCloud, whose capitalisation differs from the field's. Code
	 * that maps by field name sees "educloud", while code that maps by bean property sees
	 * "eduCloud".
	 */
	private String educloud;
	// 豆豆数
	private int doudou;
	//邮箱
	private Object email;
	/**
	 * headteacherId and headteacherName are both typed Object, unlike the int userId. A reader
	 * must check their runtime type before casting.
	 */
	private Object headteacherId;
	private Object headteacherName;

	// 姓名
	private String name;
	// 命名空间
	private int namespace;
	/**
	 * Typed Object with no element type, so any collection or other value can be stored. Readers
	 * must check its type before use.
	 */
	private Object noCalssAdviserSubjects;
	// 学校名字
	private String organizationName;
	// 学校名字简称
	private String organizationSimpleName;
	// 学校类型
	private String organizationType;
	// 学校类别
	private String organizationTypeSub;
	// 个性签名
	private String personSign;
	// 个人头像
	private String personalPhotoMax;
	// 个人头像
	private String personalPhotoMin;
	// 手机号码
	private String phone;
	// 职位
	private String position;
	// 注册类型
	private String regType;
	// 注册账号
	private String regUsername;
	// 用户角色
	private String role;
	// 性别
	private String sex;
	// 用户状态
	private String state;
	// 学生 姓名
	private String studentName;
	// 用户ID
	private int userId;
	// 教师名字
	private String teachName;
	/**
	 * telVisible and thirdRole are Strings stored exactly as given, with no fixed set of allowed
	 * values checked here.
	 */
	private String telVisible;
	private String thirdRole;
	// vip会员到期时间
	private String vipEndDate;
	// vip开始日期
	private String vipStartDate;

	/**
	 * null until setPermissionModelList runs. The class never sorts or filters the entries, so
	 * their order is whatever the caller supplied.
	 */
	private List<PermissionModelList_Object> permissionModelList;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public Object getBirthday() {
		return birthday;
	}

	public void setBirthday(Object birthday) {
		this.birthday = birthday;
	}

	public String getCalssAdviserHaveClass() {
		return calssAdviserHaveClass;
	}

	public void setCalssAdviserHaveClass(String calssAdviserHaveClass) {
		this.calssAdviserHaveClass = calssAdviserHaveClass;
	}

	/**
	 * Returns 0 when the id was never set, because that is the int default. An unset id and a real
	 * id of 0 look the same.
	 */
	public int getClassAdviserHaveClassId() {
		return classAdviserHaveClassId;
	}

	public void setClassAdviserHaveClassId(int classAdviserHaveClassId) {
		this.classAdviserHaveClassId = classAdviserHaveClassId;
	}

	public Object getClassGrade() {
		return classGrade;
	}

	public void setClassGrade(Object classGrade) {
		this.classGrade = classGrade;
	}

	/**
	 * A String in this class, while Object_DynamicListByRole holds classId as an int. Comparing
	 * the two needs a conversion, and a non-numeric string would fail Integer.parseInt with
	 * NumberFormatException.
	 */
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	/**
	 * Reads the educloud field. The accessor pair is the only way outside code reaches it.
	 */
	public String getEduCloud() {
		return educloud;
	}

	public void setEduCloud(String eduCloud) {
		this.educloud = eduCloud;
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

	public Object getHeadteacherId() {
		return headteacherId;
	}
	public void setHeadteacherId(Object headteacherId) {
		this.headteacherId = headteacherId;
	}
	public Object getHeadteacherName() {
		return headteacherName;
	}

	public void setHeadteacherName(Object headteacherName) {
		this.headteacherName = headteacherName;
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

	public Object getNoCalssAdviserSubjects() {
		return noCalssAdviserSubjects;
	}

	public void setNoCalssAdviserSubjects(Object noCalssAdviserSubjects) {
		this.noCalssAdviserSubjects = noCalssAdviserSubjects;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationSimpleName() {
		return organizationSimpleName;
	}

	public void setOrganizationSimpleName(String organizationSimpleName) {
		this.organizationSimpleName = organizationSimpleName;
	}

	public String getOrganizationType() {
		return organizationType;
	}

	public void setOrganizationType(String organizationType) {
		this.organizationType = organizationType;
	}

	public String getOrganizationTypeSub() {
		return organizationTypeSub;
	}

	public void setOrganizationTypeSub(String organizationTypeSub) {
		this.organizationTypeSub = organizationTypeSub;
	}

	public String getPersonSign() {
		return personSign;
	}

	public void setPersonSign(String personSign) {
		this.personSign = personSign;
	}

	public String getPersonalPhotoMax() {
		return personalPhotoMax;
	}

	public void setPersonalPhotoMax(String personalPhotoMax) {
		this.personalPhotoMax = personalPhotoMax;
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

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public String getRegUsername() {
		return regUsername;
	}

	public void setRegUsername(String regUsername) {
		this.regUsername = regUsername;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getTeachName() {
		return teachName;
	}

	public void setTeachName(String teachName) {
		this.teachName = teachName;
	}

	public String getTelVisible() {
		return telVisible;
	}

	public void setTelVisible(String telVisible) {
		this.telVisible = telVisible;
	}

	public String getThirdRole() {
		return thirdRole;
	}

	public void setThirdRole(String thirdRole) {
		this.thirdRole = thirdRole;
	}

	/**
	 * Returns 0 if setUserId was never called, the same as for the other int fields here.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Returned as the raw string. No date parsing happens, so ordering or expiry checks are the
	 * caller's job.
	 */
	public String getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

	public String getVipStartDate() {
		return vipStartDate;
	}

	public void setVipStartDate(String vipStartDate) {
		this.vipStartDate = vipStartDate;
	}

	/**
	 * Returns the stored list reference itself, so adding or removing entries on it changes this
	 * object's state.
	 */
	public List<PermissionModelList_Object> getPermissionModelList() {
		return permissionModelList;
	}

	public void setPermissionModelList(
			List<PermissionModelList_Object> permissionModelList) {
		this.permissionModelList = permissionModelList;
	}

	/**
	 * A static nested holder for one permission entry. Because it is static, it keeps no reference
	 * to an enclosing Object_Login and can be created on its own. Its accessors read and assign
	 * fields directly, the same as the outer class's.
	 */
	public static class PermissionModelList_Object {

		/**
		 * createOperator, createTime, createTimeString, lastModifyTime and lastOperator are typed
		 * Object. Readers must check their runtime type before casting.
		 */
		private Object createOperator;
		private Object createTime;
		private Object createTimeString;
		private int id;
		/**
		 * A String flag, while id, namespace and orderNum are ints that default to 0.
		 */
		private String isDeleted;
		private Object lastModifyTime;
		private Object lastOperator;
		/**
		 * modelKey and modelName are Strings stored unchanged, and neither is checked against the
		 * other.
		 */
		private String modelKey;
		private String modelName;
		private int namespace;
		/**
		 * Stored as given and never used for sorting within this code. An orderNum of 2 placed
		 * before one of 1 in the list stays in that position.
		 */
		private int orderNum;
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
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getIsDeleted() {
			return isDeleted;
		}
		public void setIsDeleted(String isDeleted) {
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
		public String getModelKey() {
			return modelKey;
		}
		public void setModelKey(String modelKey) {
			this.modelKey = modelKey;
		}
		public String getModelName() {
			return modelName;
		}
		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
		public int getNamespace() {
			return namespace;
		}
		public void setNamespace(int namespace) {
			this.namespace = namespace;
		}
		public int getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}
		
	}
}
