/*
 * Read-only holder for one campus life post: with no setters and no constructor, its fields are
 * set only by whatever maps the reply onto them by field name.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One campus life post (QueryLifeList). lifeType: 1 食谱, 2 住宿, 3 定位.
 */
public class Object_ShenghuoListByRole {

    private int id;
    /**
     * lifeType is text, so the codes in the class comment arrive as "1", "2" or "3" and must be
     * compared as strings, not as ints.
     */
    private String lifeType;
    private String title;
    private String content;
    private String createOperator;
    private String createOperatorPersonMinPhoto;
    private String createTimeString;
    /**
     * fileList has no initial value, so it stays null when the reply carries no files; callers
     * need a null check before iterating.
     */
    private List<FileList_Object> fileList;

    public int getId() {
        return id;
    }

    public String getLifeType() {
        return lifeType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public List<FileList_Object> getFileList() {
        return fileList;
    }
}
