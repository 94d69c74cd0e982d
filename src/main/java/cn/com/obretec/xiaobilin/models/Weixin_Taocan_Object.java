/*
 * Holds one package record, with a price, a month count and a model string, as a mutable bean.
 * Each field has a plain getter and setter with no checks, conversion or derived values.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * With no declared constructor, int fields such as addMonth, price and doudou start at 0, and
 * reference fields start at null until set.
 */
public class Weixin_Taocan_Object {
    private int addMonth;
    private Object createOperator;
    private Object createTime;
    private Object createTimeString;
    private int doudou;
    private int id;
    private Object isDeleted;
    private Object lastModifyTime;
    private Object lastOperator;
    private String model;
    private int namespace;
    /**
     * price is an int, so whatever amount it stores has no fractional part. This class gives it no
     * unit and never combines it with addMonth or doudou.
     */
    private int price;
    /**
     * saleTitle is typed Object, unlike the String model, so a reader must check its runtime type
     * before using it as text.
     */
    private Object saleTitle;

    public int getAddMonth() {
        return addMonth;
    }

    public void setAddMonth(int addMonth) {
        this.addMonth = addMonth;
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

    public int getDoudou() {
        return doudou;
    }

    public void setDoudou(int doudou) {
        this.doudou = doudou;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Object getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(Object saleTitle) {
        this.saleTitle = saleTitle;
    }

}
