/*
 * Read-only holder for one notice: its kind, title, content, author, time text, price and payment
 * state for payment notices, and its attachments.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One notice of NoticeListByRole. noticeType: schoolNotice, classNotice, paymentNotice or other (system);
 * isPay as in Object_JiaofeiList.
 */
public class Object_NoticeListByRole {

    private int id;
    private String noticeType;
    private String noticeTitle;
    private String noticeContent;
    /**
     * createOperator is a String here, while Object_BiaoxianListByRole keeps it as an int.
     */
    private String createOperator;
    private String createTimeString;
    /**
     * For notice types other than paymentNotice the price is not used and defaults to 0.0.
     */
    private double price;
    private String isPay;
    /**
     * Null when absent, since the field has no initializer.
     */
    private List<FileList_Object> fileList;

    public int getId() {
        return id;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public double getPrice() {
        return price;
    }

    public String getIsPay() {
        return isPay;
    }

    public List<FileList_Object> getFileList() {
        return fileList;
    }
}
