/*
 * Three levels of one day's attendance: the reply holds a list of groups, each group holds a
 * status label, a classId and its students. The group class reuses the name of the top-level
 * SchoolStudentInfos_Object in this package, but the two are different types.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

/**
 * Attendance of one day for a teacher's classes: per status group (className holds the
 * status absent, delay, nocard or leave), the students in it.
 */
public class Safe_Teacher_StudentListDetails_Object {

    private List<SchoolStudentInfos_Object> schoolStudentInfos;

    public List<SchoolStudentInfos_Object> getSchoolStudentInfos() {
        return schoolStudentInfos;
    }

    /**
     * Outside this class, code in this package that writes SchoolStudentInfos_Object unqualified
     * gets the top-level class. Reach this one as
     * Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.
     */
    public static class SchoolStudentInfos_Object {

        /**
         * The group's className carries the status label. Each student also has a className field
         * of its own, which is separate from this one.
         */
        private String className;
        private int classId;
        private List<SchoolStudentInfo_Object> schoolStudentInfo;

        public String getClassName() {
            return className;
        }

        public int getClassId() {
            return classId;
        }

        public List<SchoolStudentInfo_Object> getSchoolStudentInfo() {
            return schoolStudentInfo;
        }

        public static class SchoolStudentInfo_Object {

            private String className;
            /**
             * A student's classId is text while the group's classId is an int, so convert one of
             * them before comparing.
             */
            private String classId;
            private int userId;
            private String studentName;
            private String parentPhone;
            private String imgMinPath;

            public String getClassName() {
                return className;
            }

            /**
             * className and classId are the only settable student fields; every other field is set
             * only by the reply.
             */
            public void setClassName(String className) {
                this.className = className;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public int getUserId() {
                return userId;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getParentPhone() {
                return parentPhone;
            }

            public String getImgMinPath() {
                return imgMinPath;
            }
        }
    }
}
