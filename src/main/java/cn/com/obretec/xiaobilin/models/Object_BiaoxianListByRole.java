/*
 * Holds one performance post: its author, the student, the class and the time text, a liked-by-me
 * flag, and three lists of likes, remarks and files. Only the like flag has a setter. The lists
 * start as empty ArrayLists rather than null, and the getters return those same list objects, so
 * adding to them changes the post itself.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂表现: one performance post (QuerySchoolExpressionListByUserId).
 */
public class Object_BiaoxianListByRole {

    private int id;
    private int namespace;
    /**
     * createOperator is an int here, while GoodList_Object keeps its createOperator as a String.
     * Comparing the two needs a conversion.
     */
    private int createOperator;
    private String studentName;
    private String content;
    private String createOperatorName;
    private String createTimeString;
    private String className;
    private boolean isBeGood;
    private List<GoodList_Object> goodList = new ArrayList<>();
    private List<RemarkList_Object> remarkList = new ArrayList<>();
    private List<FileList_Object> fileList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getNamespace() {
        return namespace;
    }

    public int getCreateOperator() {
        return createOperator;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getClassName() {
        return className;
    }

    public boolean isIsBeGood() {
        return isBeGood;
    }

    /**
     * This is the only mutator, so the local liked state can be flipped without reloading the
     * post.
     */
    public void setIsBeGood(boolean isBeGood) {
        this.isBeGood = isBeGood;
    }

    public List<GoodList_Object> getGoodList() {
        return goodList;
    }

    public List<RemarkList_Object> getRemarkList() {
        return remarkList;
    }

    public List<FileList_Object> getFileList() {
        return fileList;
    }
}
