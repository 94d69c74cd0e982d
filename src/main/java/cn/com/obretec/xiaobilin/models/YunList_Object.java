/*
 * Holds one entry of an application list as a plain mutable bean: each getter returns the field as
 * stored and each setter overwrites it, with no validation or conversion.
 */
package cn.com.obretec.xiaobilin.models;

public class YunList_Object {
    /**
     * appAddress, appFunc, appName and model are Strings, null until set.
     */
    private String appAddress;
    private String appFunc;
    private String appName;
    /**
     * The audit fields createOperator, createTime, createTimeString, isDeleted, lastModifyTime and
     * lastOperator are typed Object. They hold any value, so readers must check the runtime type
     * before casting.
     */
    private Object createOperator;
    private Object createTime;
    private Object createTimeString;
    /**
     * id and namespace are ints that default to 0, so an unset id reads as 0.
     */
    private int id;
    /**
     * An Object rather than a boolean, so null here means never set, distinct from any stored flag
     * value.
     */
    private Object isDeleted;
    private Object lastModifyTime;
    private Object lastOperator;
    private String model;
    private int namespace;

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public String getAppFunc() {
        return appFunc;
    }

    public void setAppFunc(String appFunc) {
        this.appFunc = appFunc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Object isDeleted) {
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }
}
