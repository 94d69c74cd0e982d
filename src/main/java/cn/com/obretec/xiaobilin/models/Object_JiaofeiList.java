/*
 * Read-only holder for one payment notice: its id, title, type, content, price, payment state and
 * attachments.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One payment notice of QueryPaymentByUser. isPay: n unpaid, i paying, anything else paid.
 */
public class Object_JiaofeiList {

    private int id;
    private String noticeTitle;
    private String noticeType;
    private String noticeContent;
    /**
     * The price is a double, so formatting it for display or payment needs explicit rounding.
     */
    private double price;
    private String isPay;
    /**
     * Null when the notice has no attachment list, since the field has no initializer.
     */
    private List<FileList_Object> fileList;

    public int getId() {
        return id;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getNoticeContent() {
        return noticeContent;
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
