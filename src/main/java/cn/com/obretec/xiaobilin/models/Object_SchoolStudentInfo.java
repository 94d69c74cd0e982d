package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One class of the contact list with its students. checked is the group box of the member picker.
 */
public class Object_SchoolStudentInfo {

    private String className;
    private List<SchoolStudentInfos_Object> schoolStudentInfo;
    private boolean checked;

    public String getClassName() {
        return className;
    }

    public List<SchoolStudentInfos_Object> getSchoolStudentInfo() {
        return schoolStudentInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
