/*
 * Holds one user's name, namespace, two photo strings, a user id and a loosely typed id list. Each
 * field has a getter and setter that read or assign it directly, without validation.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * 接收用户列表OBJECT
 * 
 */
public class Object_DiscussionUserListInfo {

	private String name;
	private String namespace;
	private String personalPhotoMax;
	private String personalPhotoMin;
	private String userId;
	/**
	 * Typed Object, unlike the String fields, so a caller must check its runtime type before use.
	 * It stays null until set.
	 */
	private Object userIdList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Object getUserIdList() {
		return userIdList;
	}
	public void setUserIdList(Object userIdList) {
		this.userIdList = userIdList;
	}
	
}
