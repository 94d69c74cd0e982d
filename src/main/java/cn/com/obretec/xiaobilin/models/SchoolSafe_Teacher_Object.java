package cn.com.obretec.xiaobilin.models;

import com.bignerdranch.expandablerecyclerview.model.ParentListItem;

import java.util.List;

/**
 * One month (createTime "yyyy-MM") of a teacher's class attendance, a day a record.
 */
public class SchoolSafe_Teacher_Object implements ParentListItem {

    private String createTime;
    private List<XblAttenceClass_Object> recordList;

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public List<?> getChildItemList() {
        return recordList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
