/*
 * One month of a student's attendance, shown as a parent row of an expandable list. The month's
 * counters are shown on the parent row, and the records become its children through
 * getChildItemList.
 */
package cn.com.obretec.xiaobilin.models;

import com.bignerdranch.expandablerecyclerview.model.ParentListItem;

import java.util.List;

/**
 * One month (createTime "yyyy-MM") of a student's attendance: the month's totals and its records.
 */
public class Safe_Student_Object implements ParentListItem {

    private String createTime;
    private int absentNum;
    private int lateNum;
    private int leaveNum;
    private int noCardNum;
    private List<SchoolStudentRecord_Object> recordList;

    public String getCreateTime() {
        return createTime;
    }

    public int getAbsentNum() {
        return absentNum;
    }

    public int getLateNum() {
        return lateNum;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public int getNoCardNum() {
        return noCardNum;
    }

    /**
     * Indexes recordList directly, so position must lie in 0..size-1 and recordList must be
     * non-null. Otherwise get throws.
     */
    public SchoolStudentRecord_Object getChildObject(int position) {
        return recordList.get(position);
    }

    @Override
    public List<?> getChildItemList() {
        return recordList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every month starts collapsed until the user expands it.
        return false;
    }
}
