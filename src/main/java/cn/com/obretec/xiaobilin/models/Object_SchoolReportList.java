/*
 * Read-only holder for the grade and class choices offered when creating a report.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * The grades and classes a new report can be made for (SchoolReport_toCreateReport).
 */
public class Object_SchoolReportList {

    /**
     * Grades reuse the id-and-name ClassList_Object shape, so both lists are read the same way.
     */
    private List<ClassList_Object> gradeList;
    private List<ClassList_Object> classList;

    public List<ClassList_Object> getGradeList() {
        return gradeList;
    }

    public List<ClassList_Object> getClassList() {
        return classList;
    }

    /**
     * A plain id and display name pair, both Strings.
     */
    public static class ClassList_Object {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
