package cn.com.obretec.xiaobilin.models;

/**
 * A class of the score filters, read back from the pref ClassList. Shown by NiceSpinner (toString()).
 */
public class ClassInfo_Object {

    private int id;
    private String className;

    public int getId() {
        return id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return className;
    }
}
