/*
 * Maps the unread-count reply onto one count per campus module. Only data is kept, so any success
 * flag in the reply is dropped. A count is read as getData().getSchoolNewsCount(), and getData()
 * is null when the reply has no data.
 */
package cn.com.obretec.xiaobilin.models;

/**
 * The whole QueryUnreadList reply {success, data:{...}}: unread counts per campus module.
 */
public class Object_UnreadList {

    private Count_Object data;

    public Count_Object getData() {
        return data;
    }

    public static class Count_Object {

        /**
         * Each count is a primitive int, so a key absent from the reply reads as 0, not null. A
         * renamed field would also read 0.
         */
        private int schollNoticeCount;
        private int schoolNewsCount;
        private int schoolTaskCount;
        private int schoolPerformanceCount;
        private int schoolScoreCount;
        private int schoolLifeCount;
        private int schoolSafeCount;

        public int getSchollNoticeCount() {
            return schollNoticeCount;
        }

        public int getSchoolNewsCount() {
            return schoolNewsCount;
        }

        public int getSchoolTaskCount() {
            return schoolTaskCount;
        }

        public int getSchoolPerformanceCount() {
            return schoolPerformanceCount;
        }

        public int getSchoolScoreCount() {
            return schoolScoreCount;
        }

        public int getSchoolLifeCount() {
            return schoolLifeCount;
        }

        public int getSchoolSafeCount() {
            return schoolSafeCount;
        }
    }
}
