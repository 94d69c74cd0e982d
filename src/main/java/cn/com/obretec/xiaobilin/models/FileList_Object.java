/*
 * Plain record of one file entry: creator and time stamps, a file type, paired large and small
 * locations, URLs and image paths, and numeric id, namespace, order and sayId values. Each getter
 * and setter only reads or writes its field, with no checks or conversions. Any property never set
 * stays null for the Strings and 0 for the ints. Unlike BaseBean, it is not Serializable.
 */
package cn.com.obretec.xiaobilin.models;

public class FileList_Object {

    /**
     * The creator and the last operator are both kept as free text, and nothing here relates one
     * to the other.
     */
    private String createOperator;
    private String createTime;
    /**
     * createTime and createTimeString are separate Strings, and nothing here keeps them in step.
     */
    private String createTimeString;

    /**
     * The large and small variants come in parallel pairs for location, URL and image path, and
     * each side is set on its own.
     */
    private String fileMaxLocation;
    private String fileMaxUrl;
    private String fileMinLocation;
    private String fileMinUrl;
    private String fileType;
    /**
     * An unset id reads as 0, which cannot be told apart from an explicit 0.
     */
    private int id;
    private String imgMaxPath;
    private String imgMinPath;
    /**
     * isDeleted is a String rather than a boolean, so callers compare text to test it.
     */
    private String isDeleted;
    private String lastModifyTime;
    private String lastOperator;
    private int namespace;
    /**
     * orderNum is only stored here; no ordering is applied in this class.
     */
    private int orderNum;
    private int sayId;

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

    public String getFileMaxUrl() {
        return fileMaxUrl;
    }

    public void setFileMaxUrl(String fileMaxUrl) {
        this.fileMaxUrl = fileMaxUrl;
    }

    public String getFileMinUrl() {
        return fileMinUrl;
    }

    public void setFileMinUrl(String fileMinUrl) {
        this.fileMinUrl = fileMinUrl;
    }

    public String getFileMaxLocation() {
        return fileMaxLocation;
    }

    public void setFileMaxLocation(String fileMaxLocation) {
        this.fileMaxLocation = fileMaxLocation;
    }

    public String getFileMinLocation() {
        return fileMinLocation;
    }

    public void setFileMinLocation(String fileMinLocation) {
        this.fileMinLocation = fileMinLocation;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public int getSayId() {
        return sayId;
    }

    public void setSayId(int sayId) {
        this.sayId = sayId;
    }

}
