/*
 * Holds the fields of one notice and its attached files as a plain mutable bean with no logic:
 * each getter returns the field as stored and each setter overwrites it. Fields typed Object
 * accept any value, so readers must check the runtime type before casting. Flag-like data uses
 * several types: ints (hasRead, hasSign), Strings (isRead, isSign, needSign and others) and a
 * boolean (isBeGood). Each FileList_Object in fileList holds one attachment.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_Notice_details {
    /**
     * Typed Object and null until set, like classIdList, grade, gradeIdList, groupName, goodList,
     * remarkList and priceType.
     */
    private Object classId;
    private Object classIdList;
    private String createOperator;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    /**
     * createTime is a String while createTimeString is an Object. They are set separately, and
     * nothing here keeps them in step.
     */
    private String createTime;
    private String ownerRole;
    private Object createTimeString;
    /**
     * goodCount and remarkCount are ints kept apart from goodList and remarkList; nothing here
     * derives one from the other.
     */
    private int goodCount;
    private Object goodList;
    private Object grade;
    private Object gradeIdList;
    /**
     * An int defaults to 0 when never set, so 0 cannot be told apart from an unset value; the same
     * holds for id, namespace, teacherUserId and the other int fields.
     */
    private int groupId;
    private Object groupName;
    private String hasDocument;
    private String hasFile;
    /**
     * hasRead and hasSign are ints while isRead and isSign are Strings; the class does not relate
     * or convert them.
     */
    private int hasRead;
    private int hasSign;
    private int id;
    /**
     * Defaults to false. Its accessors are named isIsBeGood and setIsBeGood, so bean tools that
     * derive property names from accessors see a property called isBeGood.
     */
    private boolean isBeGood;
    private String isDeleted;
    private String isPay;
    private String isRead;
    private String isSign;
    private String isSmsNotice;
    private String lastModifyTime;
    private String lastOperator;
    private String link;
    private int namespace;
    private int namespaceAdmin;
    /**
     * A String, so any numeric use needs parsing by the caller.
     */
    private String needCount;
    private String needSign;
    private String noticeContent;
    private String noticeObject;
    private String noticeTitle;
    private String noticeType;
    /**
     * num, pageSize, pageStart, total and totalNum are plain ints with no bounds checks, so a
     * caller can set negative or inconsistent values, such as pageStart beyond total.
     */
    private int num;
    private int pageSize;
    private int pageStart;
    /**
     * Defaults to 0.0. It is binary floating point, so sums of prices can carry rounding error:
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private Object priceType;
    private int remarkCount;
    private Object remarkList;
    private int teacherUserId;
    private int total;
    private int totalNum;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<FileList_Object> fileList;

    public Object getClassId() {
        return classId;
    }

    public void setClassId(Object classId) {
        this.classId = classId;
    }

    public Object getClassIdList() {
        return classIdList;
    }

    public void setClassIdList(Object classIdList) {
        this.classIdList = classIdList;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOwnerRole() {
        return ownerRole;
    }

    public void setOwnerRole(String ownerRole) {
        this.ownerRole = ownerRole;
    }

    public Object getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(Object createTimeString) {
        this.createTimeString = createTimeString;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public Object getGoodList() {
        return goodList;
    }

    public void setGoodList(Object goodList) {
        this.goodList = goodList;
    }

    public Object getGrade() {
        return grade;
    }

    public void setGrade(Object grade) {
        this.grade = grade;
    }

    public Object getGradeIdList() {
        return gradeIdList;
    }

    public void setGradeIdList(Object gradeIdList) {
        this.gradeIdList = gradeIdList;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Object getGroupName() {
        return groupName;
    }

    public void setGroupName(Object groupName) {
        this.groupName = groupName;
    }

    public String getHasDocument() {
        return hasDocument;
    }

    public void setHasDocument(String hasDocument) {
        this.hasDocument = hasDocument;
    }

    public String getHasFile() {
        return hasFile;
    }

    public void setHasFile(String hasFile) {
        this.hasFile = hasFile;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getHasSign() {
        return hasSign;
    }

    public void setHasSign(int hasSign) {
        this.hasSign = hasSign;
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

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getNamespaceAdmin() {
        return namespaceAdmin;
    }

    public void setNamespaceAdmin(int namespaceAdmin) {
        this.namespaceAdmin = namespaceAdmin;
    }

    public String getNeedCount() {
        return needCount;
    }

    public void setNeedCount(String needCount) {
        this.needCount = needCount;
    }

    public String getNeedSign() {
        return needSign;
    }

    public void setNeedSign(String needSign) {
        this.needSign = needSign;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeObject() {
        return noticeObject;
    }

    public void setNoticeObject(String noticeObject) {
        this.noticeObject = noticeObject;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Object getPriceType() {
        return priceType;
    }

    public void setPriceType(Object priceType) {
        this.priceType = priceType;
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

    public int getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(int teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Returns this same list, not a copy, so changes made through it show up in the notice.
     */
    public List<FileList_Object> getFileList() {
        return fileList;
    }

    /**
     * Stores the given list by reference; passing null clears the attachments.
     */
    public void setFileList(List<FileList_Object> fileList) {
        this.fileList = fileList;
    }

    /**
     * Static nested, so an attachment can be created without a notice instance.
     */
    public static class FileList_Object {
        private String createOperator;
        private String createTime;
        private String createTimeString;
        /**
         * fileMaxUrl and fileMinUrl are separate Strings, and nothing here checks that either is
         * set.
         */
        private String fileMaxUrl;
        private String fileMinUrl;
        private String fileName;
        /**
         * A String, so sizes must be parsed before comparing: as text, "900" sorts after "1000".
         */
        private String fileSize;
        private String fileType;
        /**
         * files, filesContentType and filesFileName are typed Object, holding whatever is set and
         * null by default.
         */
        private Object files;
        private Object filesContentType;
        private Object filesFileName;
        private int id;
        private String isDeleted;
        private String lastModifyTime;
        private String lastOperator;
        private int namespace;
        /**
         * Set on its own; nothing here checks it against the id of the notice whose fileList holds
         * this entry.
         */
        private int noticeId;
        /**
         * Only stored; the list in fileList is not sorted by it here.
         */
        private int orderNum;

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

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public Object getFiles() {
            return files;
        }

        public void setFiles(Object files) {
            this.files = files;
        }

        public Object getFilesContentType() {
            return filesContentType;
        }

        public void setFilesContentType(Object filesContentType) {
            this.filesContentType = filesContentType;
        }

        public Object getFilesFileName() {
            return filesFileName;
        }

        public void setFilesFileName(Object filesFileName) {
            this.filesFileName = filesFileName;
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

        public int getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(int noticeId) {
            this.noticeId = noticeId;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }
    }
}
