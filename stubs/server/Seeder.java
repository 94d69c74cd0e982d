package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: fills the store from seed.json. Times in the seed are relative ("daysAgo", "weekFromNow"), so the
 * data stays current: the rows get dates counted back from the day the server starts.
 */
final class Seeder {

    private Seeder() {
    }

    static void fill(Store st) {
        JsonObject seed = st.seed;
        for (JsonElement e : seed.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("namespace", st.namespace);
            c.addProperty("name", str(c, "className"));
            st.t("classes").add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("namespace", st.namespace);
            int uid = num(u, "userId");
            if (!u.has("personalPhotoMin")) {
                u.addProperty("personalPhotoMin", "img/user" + uid + ".png");
                u.addProperty("personalPhotoMax", "img/user" + uid + ".png");
            }
            if (u.has("classId")) {
                u.addProperty("className", st.className(num(u, "classId")));
                JsonObject c = st.classRow(num(u, "classId"));
                if (c != null) u.addProperty("grade", str(c, "grade"));
            }
            st.t("users").add(u);
        }
        for (String table : new String[]{"notices", "dynamics", "tasks", "performances", "lives", "news", "ads"}) {
            JsonArray rows = seed.getAsJsonArray(table);
            if (rows == null) continue;
            for (JsonElement e : rows) content(st, table, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("knowledge")) {
            JsonObject k = e.getAsJsonObject();
            int weekFromNow = num(k, "weekFromNow");
            k.addProperty("week", Store.currentWeek() + weekFromNow);
            k.addProperty("daysAgo", -7 * weekFromNow + 1);
            k.remove("weekFromNow");
            content(st, "knowledge", k);
        }
        for (JsonElement e : seed.getAsJsonArray("reports")) report(st, e.getAsJsonObject());
        attendance(st, seed);
        for (String table : new String[]{"vipPackages", "cards", "apps", "orgs", "orgAccounts"}) {
            for (JsonElement e : seed.getAsJsonArray(table)) st.t(table).add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            // The update package the version names is a file this server keeps and serves.
            JsonObject file = WebApi.keepFile(st, "app", 0, 0, str(v, "file"), "application/vnd.android.package-archive",
                    ("stand-in update package " + str(v, "versionName")).getBytes(StandardCharsets.UTF_8), 0);
            v.addProperty("url", str(file, "fileMaxUrl"));
            st.t("versions").add(v);
        }
    }

    /** A content row with its seeded likes, remarks and images. */
    private static void content(Store st, String table, JsonObject src) {
        JsonObject row = src.deepCopy();
        row.remove("goods");
        row.remove("remarks");
        row.remove("images");
        row.remove("daysAgo");
        Store.stamp(row, Store.daysAgo(src.has("daysAgo") ? src.get("daysAgo").getAsDouble() : 1));
        if (!row.has("published")) row.addProperty("published", true);
        st.insert(table, row);
        int id = num(row, "id");
        int owner = num(row, "createOperator");
        if (src.has("goods")) {
            for (JsonElement g : src.getAsJsonArray("goods")) {
                SchoolApi.addGood(st, id, g.getAsInt(), owner, table);
            }
        }
        if (src.has("remarks")) {
            for (JsonElement m : src.getAsJsonArray("remarks")) {
                JsonObject mo = m.getAsJsonObject();
                SchoolApi.addRemark(st, id, num(mo, "by"), owner, table, str(mo, "content"), num(mo, "to"));
            }
        }
        for (int i = 1; i <= num(src, "images"); i++) {
            JsonObject f = WebApi.keepFile(st, table, id, owner, "seed" + id + "_" + i + ".png", "image/png", null, i);
            String url = "img/" + id + "_" + i + ".png";
            f.addProperty("fileMaxUrl", url);
            f.addProperty("fileMinUrl", url);
            f.addProperty("imgMaxPath", url);
            f.addProperty("imgMinPath", url);
        }
        if (!row.has("hasFile")) row.addProperty("hasFile", num(src, "images") > 0 ? "y" : "n");
    }

    private static void report(Store st, JsonObject src) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> en : src.entrySet()) {
            if (!en.getKey().equals("scores") && !en.getKey().equals("daysAgo")) row.add(en.getKey(), en.getValue());
        }
        JsonObject c = st.classRow(num(src, "classId"));
        row.addProperty("grade", str(c, "grade"));
        row.addProperty("className", str(c, "className"));
        Store.stamp(row, Store.daysAgo(num(src, "daysAgo")));
        st.insert("reports", row);
        JsonObject scores = src.getAsJsonObject("scores");
        for (String course : scores.keySet()) {
            JsonObject byStudent = scores.getAsJsonObject(course);
            for (String sid : byStudent.keySet()) {
                ReportApi.putScore(st, num(row, "id"), num(src, "classId"), course, Integer.parseInt(sid),
                        byStudent.get(sid).getAsString());
            }
        }
    }

    /**
     * Card records: every student enters and leaves on time each school day of the last "attendanceDays" days, but
     * for the listed exceptions (absent, delay, leave, nocard).
     */
    private static void attendance(Store st, JsonObject seed) {
        int days = seed.get("attendanceDays").getAsInt();
        JsonArray exceptions = seed.getAsJsonArray("attendance");
        for (JsonObject student : st.where("users", Store::isStudent)) {
            int sid = num(student, "userId");
            for (int d = days; d >= 1; d--) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(Store.daysAgo(d));
                int dow = cal.get(Calendar.DAY_OF_WEEK);
                String status = null;
                String in = "07:45";
                String out = "16:30";
                for (JsonElement e : exceptions) {
                    JsonObject x = e.getAsJsonObject();
                    if (num(x, "studentId") == sid && num(x, "daysAgo") == d) {
                        status = str(x, "status");
                        in = str(x, "in");
                        out = str(x, "out");
                    }
                }
                if (status == null) {
                    if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) continue;
                    status = "ontime";
                }
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                if (!status.equals("ontime")) {
                    record(st, student, day + "T08:00:00", status, "", statusText(status));
                }
                if (!in.isEmpty()) record(st, student, day + "T" + in + ":00", "", "0", "入校");
                if (!out.isEmpty()) record(st, student, day + "T" + out + ":00", "", "1", "离校");
            }
        }
    }

    static String statusText(String status) {
        switch (status) {
            case "absent":
                return "缺勤";
            case "delay":
                return "迟到";
            case "nocard":
                return "未打卡";
            case "leave":
                return "请假";
            default:
                return "正常";
        }
    }

    private static void record(Store st, JsonObject student, String time, String status, String flag, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("id", st.newId());
        r.addProperty("namespace", st.namespace);
        r.addProperty("studentId", num(student, "userId"));
        r.addProperty("classId", num(student, "classId"));
        r.addProperty("recordTime", time);
        r.addProperty("createTime", time);
        r.addProperty("status", status);
        r.addProperty("flag", flag);
        r.addProperty("recordContent", student.get("studentName").getAsString() + " " + content);
        st.t("attendance").add(r);
    }

    static Date date(String isoDay) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(isoDay);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
