/*
 * Holds one article comment: its author and time, its text, a liked-by-me flag with a setter, and
 * its own likes and replies. Every other field is read-only.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One comment on an article (QueryRemark), with its own likes and replies.
 */
public class Object_ContentRemarkList {

    private int id;
    private int namespace;
    private int createOperator;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String createTimeString;
    private String content;
    private boolean beGood;
    /**
     * Unlike the lists in Object_BiaoxianListByRole, these two lists have no initializer. Either
     * one is null when absent, so check before iterating or adding.
     */
    private List<GoodList_Object> goodList;
    private List<RemarkList_Object> remarkList;

    public int getId() {
        return id;
    }

    public int getNamespace() {
        return namespace;
    }

    public int getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getContent() {
        return content;
    }

    public boolean isBeGood() {
        return beGood;
    }

    /**
     * The only setter, so a like toggled on screen can be reflected without fetching the comment
     * again.
     */
    public void setBeGood(boolean beGood) {
        this.beGood = beGood;
    }

    public List<GoodList_Object> getGoodList() {
        return goodList;
    }

    public List<RemarkList_Object> getRemarkList() {
        return remarkList;
    }
}
