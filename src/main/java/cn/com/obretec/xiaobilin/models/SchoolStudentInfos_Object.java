/*
 * One student for the contact list and the member picker. checked is the only state that changes:
 * it starts false and is changed by setChecked or flipped by toggle.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * One student of the contact list. checked is the box of the member picker.
 */
public class SchoolStudentInfos_Object {

    private int userId;
    private String studentName;
    private String imgMinPath;
    private String parentPhone;
    private boolean checked;

    public int getUserId() {
        return userId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getImgMinPath() {
        return imgMinPath;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the current state, so two toggles in a row restore the original value.
     */
    public void toggle() {
        checked = !checked;
    }
}
