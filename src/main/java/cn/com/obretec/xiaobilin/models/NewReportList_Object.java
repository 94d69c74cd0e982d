/*
 * Holds one page of report data in nested read-only objects: the course names and classes for the
 * filters, then the exams, each with one score row per course. Only the nested ClassInfo_Object
 * can be changed, through its className. None of the lists has an initializer, so each one is null
 * when the reply leaves it out. The getters return the lists themselves, not copies.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * One page of QueryNewReportList: the courses and classes to filter by, and the exams with their scores.
 */
public class NewReportList_Object {

    private List<String> courseList;
    /**
     * Inside this class the simple name ClassInfo_Object resolves to the nested class below, not
     * to the top-level class of the same name in this package. The two types are not
     * interchangeable.
     */
    private List<ClassInfo_Object> classInfo;
    private List<ReportList_Object> reportList;

    public List<String> getCourseList() {
        return courseList;
    }

    public List<ClassInfo_Object> getClassInfo() {
        return classInfo;
    }

    public List<ReportList_Object> getReportList() {
        return reportList;
    }

    /**
     * Shown by NiceSpinner, which shows toString().
     */
    public static class ClassInfo_Object {

        private int id;
        private String className;

        public int getId() {
            return id;
        }

        public String getClassName() {
            return className;
        }

        /**
         * toString returns className, so this setter also changes the label the spinner shows. A
         * null className yields a null label.
         */
        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public String toString() {
            return className;
        }
    }

    /**
     * One exam (name) of one class, with a score row per course.
     */
    public static class ReportList_Object {

        private String name;
        /**
         * classId is a String here but an int in SubReportList_Object, so matching the two needs a
         * conversion.
         */
        private String classId;
        private String className;
        private String grade;
        /**
         * report is a String at exam level but an int in SubReportList_Object.
         */
        private String report;
        /**
         * This field has the same name as the outer reportList but holds the per-course rows of
         * this exam.
         */
        private List<SubReportList_Object> reportList;

        public String getName() {
            return name;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getGrade() {
            return grade;
        }

        public String getReport() {
            return report;
        }

        public List<SubReportList_Object> getReportList() {
            return reportList;
        }

        /**
         * One course's score within an exam, with the class and the rank fields classNo and
         * gradeNo kept as text.
         */
        public static class SubReportList_Object {

            private String course;
            private int classId;
            private String className;
            private int report;
            private String score;
            private String classNo;
            private String gradeNo;

            public String getCourse() {
                return course;
            }

            public int getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public int getReport() {
                return report;
            }

            public String getScore() {
                return score;
            }

            public String getClassNo() {
                return classNo;
            }

            public String getGradeNo() {
                return gradeNo;
            }
        }
    }
}
