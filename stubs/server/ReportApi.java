package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: exam reports (lists, details, ranks, averages, line and distribution charts, creating a report
 * and entering its scores) and the attendance card records (by year for a parent, by class and day for staff).
 */
final class ReportApi {

    private static final String[] STATUSES = {"absent", "delay", "nocard", "leave"};

    private ReportApi() {
    }

    // ---------------------------------------------------------------- scores

    static void putScore(Store st, int report, int classId, String course, int studentId, String score) {
        for (JsonObject s : st.t("scores")) {
            if (num(s, "report") == report && str(s, "course").equals(course) && num(s, "studentId") == studentId) {
                s.addProperty("score", score);
                s.addProperty("classId", classId);
                return;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("report", report);
        s.addProperty("classId", classId);
        s.addProperty("course", course);
        s.addProperty("studentId", studentId);
        s.addProperty("score", score);
        st.t("scores").add(s);
    }

    private static List<JsonObject> scores(Store st, int report, String course) {
        return st.where("scores", s -> num(s, "report") == report && (course.isEmpty() || str(s, "course").equals(course))
                && !str(s, "score").isEmpty());
    }

    private static double value(JsonObject score) {
        try {
            return Double.parseDouble(str(score, "score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Set<String> courses(Store st, List<JsonObject> reports) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : reports) for (JsonObject s : scores(st, num(r, "id"), "")) out.add(str(s, "course"));
        return out;
    }

    static String avg(List<JsonObject> rows) {
        if (rows.isEmpty()) return "0";
        double sum = 0;
        for (JsonObject s : rows) sum += value(s);
        return String.format("%.1f", sum / rows.size());
    }

    /** 1-based rank of a score among others (ties share the better rank). */
    private static int rank(JsonObject mine, List<JsonObject> all) {
        int better = 0;
        for (JsonObject s : all) if (value(s) > value(mine)) better++;
        return better + 1;
    }

    /** Scores of one course in every report of the same exam and grade: the grade's ranking. */
    private static List<JsonObject> gradeScores(Store st, JsonObject report, String course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.t("reports")) {
            if (str(r, "examType").equals(str(report, "examType")) && str(r, "grade").equals(str(report, "grade"))) {
                out.addAll(scores(st, num(r, "id"), course));
            }
        }
        return out;
    }

    /** The reports a user may see: a parent's child's class, a teacher's classes, everything for an admin. */
    static List<JsonObject> reports(Store st, JsonObject u) {
        Set<Integer> classes = st.classIdsOf(u);
        return Store.newest(st.where("reports", r -> classes.contains(num(r, "classId"))));
    }

    static int unreadReports(Store st, JsonObject u) {
        int n = 0;
        for (JsonObject r : reports(st, u)) if (!st.isRead(u, num(r, "id")) && num(r, "createOperator") != num(u, "userId")) n++;
        return n;
    }

    private static boolean inRange(JsonObject r, Req q) {
        String day = str(r, "createTime").length() >= 10 ? str(r, "createTime").substring(0, 10) : "";
        String from = q.s("startTime"), to = q.s("endTime");
        if (from.length() >= 10 && day.compareTo(from.substring(0, 10)) < 0) return false;
        return !(to.length() >= 10 && day.compareTo(to.substring(0, 10)) > 0);
    }

    /** Reports for a chart: the user's (or the named class's) reports in the date range, oldest first. */
    private static List<JsonObject> chartReports(Store st, JsonObject u, Req q) {
        int classId = q.i("classId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : reports(st, u)) {
            if (Store.isStaff(u) && classId > 0 && num(r, "classId") != classId) continue;
            if (inRange(r, q)) out.add(r);
        }
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")));
        return out;
    }

    static void register(Map<String, Main.Api> r, Store st) {
        r.put("schoolM/SchoolReport_queryNewReportList.do", q -> newReportList(st, q));
        r.put("schoolM/SchoolReport_queryReportDetail.do", q -> {
            JsonObject report = st.need("reports", q.id("report"));
            String course = q.s("course");
            if (course.isEmpty()) {
                Set<String> all = courses(st, List.of(report));
                course = all.isEmpty() ? "" : all.iterator().next();
            }
            List<JsonObject> rows = scores(st, num(report, "id"), course);
            rows.sort(Comparator.comparingDouble(ReportApi::value).reversed());
            List<JsonObject> grade = gradeScores(st, report, course);
            JsonArray list = new JsonArray(), srcs = new JsonArray();
            for (JsonObject s : rows) {
                JsonObject stu = st.user(num(s, "studentId"));
                JsonObject o = new JsonObject();
                o.addProperty("studentId", num(s, "studentId"));
                o.addProperty("studentName", str(stu, "studentName"));
                o.addProperty("studentPersonMinPhoto", st.abs(str(stu, "personalPhotoMin")));
                o.addProperty("score", str(s, "score"));
                o.addProperty("course", str(s, "course"));
                o.addProperty("classNo", String.valueOf(rank(s, rows)));
                o.addProperty("gradeNo", String.valueOf(rank(s, grade)));
                o.addProperty("report", num(report, "id"));
                o.addProperty("classId", num(report, "classId"));
                list.add(o);
                JsonObject src = new JsonObject();
                src.addProperty("name", str(stu, "studentName"));
                src.addProperty("score", str(s, "score"));
                srcs.add(src);
            }
            JsonObject o = new JsonObject();
            o.addProperty("course", course);
            o.addProperty("examType", str(report, "examType"));
            o.addProperty("className", st.className(num(report, "classId")));
            o.addProperty("grade", st.gradeName(str(report, "grade")));
            o.addProperty("classAvg", avg(rows));
            o.addProperty("gradeAvg", avg(grade));
            o.add("reportList", list);
            o.add("srcs", srcs);
            return o;
        });
        r.put("schoolM/SchoolReport_queryReportLineList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonArray a = new JsonArray();
            for (JsonObject rep : chartReports(st, u, q)) {
                List<JsonObject> rows = scores(st, num(rep, "id"), q.s("course"));
                if (Store.isStudent(u)) rows.removeIf(s -> num(s, "studentId") != num(u, "userId"));
                if (rows.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("name", str(rep, "examType") + " " + str(rep, "createTime").substring(5, 10));
                o.addProperty("score", avg(rows));
                a.add(o);
            }
            return a;
        });
        r.put("schoolM/SchoolReport_queryReportDisList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            List<JsonObject> reps = chartReports(st, u, q);
            int[] buckets = new int[5];
            String[] names = {"60分以下", "60-69", "70-79", "80-89", "90-100"};
            boolean any = false;
            // The latest report in range: how its class scored.
            if (!reps.isEmpty()) {
                for (JsonObject s : scores(st, num(reps.get(reps.size() - 1), "id"), q.s("course"))) {
                    double v = value(s);
                    buckets[v < 60 ? 0 : v < 70 ? 1 : v < 80 ? 2 : v < 90 ? 3 : 4]++;
                    any = true;
                }
            }
            JsonArray a = new JsonArray();
            if (!any) return a;
            for (int i = 0; i < names.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("name", names[i]);
                o.addProperty("score", String.valueOf(buckets[i]));
                a.add(o);
            }
            return a;
        });
        r.put("schoolM/SchoolReport_toCreateReport.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonArray grades = new JsonArray(), classes = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (int cid : st.classIdsOf(u)) {
                JsonObject c = st.classRow(cid);
                if (seen.add(str(c, "grade"))) {
                    JsonObject g = new JsonObject();
                    g.addProperty("id", str(c, "grade"));
                    g.addProperty("name", st.gradeName(str(c, "grade")));
                    grades.add(g);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(cid));
                o.addProperty("name", str(c, "className"));
                classes.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("gradeList", grades);
            o.add("classList", classes);
            return o;
        });
        r.put("schoolM/SchoolReport_addReportList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            if (Store.isStudent(u)) throw new Req.Fail("没有权限");
            String exam = q.need("examType");
            int classId = q.i("classId", 0);
            if (classId == 0) {
                // No class picked: the first of the user's classes in that grade.
                for (int cid : st.classIdsOf(u)) {
                    if (str(st.classRow(cid), "grade").equals(q.s("grade"))) {
                        classId = cid;
                        break;
                    }
                }
            }
            if (st.classRow(classId) == null || !st.classIdsOf(u).contains(classId)) throw new Req.Fail("请选择班级");
            return num(newReport(st, exam, classId, num(u, "userId")), "id");
        });
        r.put("schoolM/SchoolReport_queryReportPage.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject report = st.need("reports", q.id("report"));
            int classId = q.i("classId", num(report, "classId"));
            String course = q.s("course");
            JsonArray classes = new JsonArray();
            for (int cid : st.classIdsOf(u)) {
                JsonObject c = st.classRow(cid);
                if (str(c, "grade").equals(str(report, "grade"))) classes.add(st.out(c.deepCopy()));
            }
            JsonObject same = sameExam(st, report, classId);
            JsonArray students = new JsonArray();
            for (JsonObject s : st.studentsOf(classId)) {
                JsonObject o = StartApi.student(st, s);
                String score = "";
                if (same != null) {
                    for (JsonObject sc : scores(st, num(same, "id"), course)) {
                        if (num(sc, "studentId") == num(s, "userId")) score = str(sc, "score");
                    }
                }
                o.addProperty("studentId", num(s, "userId"));
                o.addProperty("score", score);
                o.addProperty("course", course);
                students.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("classInfoList", classes);
            o.add("studentList", students);
            return o;
        });
        r.put("schoolM/SchoolReport_updateReportByList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            if (Store.isStudent(u)) throw new Req.Fail("没有权限");
            JsonObject report = st.need("reports", q.id("report"));
            JsonObject list = JsonParser.parseString(q.need("reportClassList")).getAsJsonObject();
            int classId = num(list, "classId") > 0 ? num(list, "classId") : num(report, "classId");
            String course = str(list, "course");
            if (course.isEmpty()) throw new Req.Fail("请填写科目");
            JsonObject target = sameExam(st, report, classId);
            if (target == null) target = newReport(st, str(report, "examType"), classId, num(u, "userId"));
            int saved = 0;
            for (JsonElement e : list.getAsJsonArray("reportList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject s = pupil(st, item, classId);
                if (s == null || str(item, "score").isEmpty()) continue;
                putScore(st, num(target, "id"), classId, course, num(s, "userId"), str(item, "score"));
                saved++;
            }
            return saved;
        });
        attendance(r, st);
    }

    private static JsonObject newReport(Store st, String exam, int classId, int by) {
        JsonObject c = st.classRow(classId);
        JsonObject rep = new JsonObject();
        rep.addProperty("examType", exam);
        rep.addProperty("classId", classId);
        rep.addProperty("className", str(c, "className"));
        rep.addProperty("grade", str(c, "grade"));
        rep.addProperty("createOperator", by);
        return st.insert("reports", rep);
    }

    /** The report of the same exam for a class (the report itself when it is that class's). */
    private static JsonObject sameExam(Store st, JsonObject report, int classId) {
        if (num(report, "classId") == classId) return report;
        for (JsonObject r : st.t("reports")) {
            if (num(r, "classId") == classId && str(r, "examType").equals(str(report, "examType"))) return r;
        }
        return null;
    }

    /** The student a score row names: by id, else by name within the class. */
    private static JsonObject pupil(Store st, JsonObject item, int classId) {
        for (String k : new String[]{"studentId", "userId", "id"}) {
            JsonObject s = st.user(num(item, k));
            if (s != null && Store.isStudent(s)) return s;
        }
        for (JsonObject s : st.studentsOf(classId)) if (str(s, "studentName").equals(str(item, "studentName"))) return s;
        return null;
    }

    private static JsonObject newReportList(Store st, Req q) {
        JsonObject u = st.needUser(q, "userId");
        String course = q.s("course");
        int classId = q.i("classId", 0);
        List<JsonObject> all = reports(st, u);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject rep : all) {
            if (classId > 0 && num(rep, "classId") != classId) continue;
            if (!course.isEmpty() && scores(st, num(rep, "id"), course).isEmpty()) continue;
            picked.add(rep);
        }
        JsonArray list = new JsonArray();
        for (JsonObject rep : Store.page(picked, q)) {
            st.markRead(u, num(rep, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("name", str(rep, "examType"));
            o.addProperty("report", num(rep, "id"));
            o.addProperty("classId", String.valueOf(num(rep, "classId")));
            o.addProperty("className", st.className(num(rep, "classId")));
            o.addProperty("grade", st.gradeName(str(rep, "grade")));
            o.addProperty("createTime", str(rep, "createTime"));
            JsonArray subs = new JsonArray();
            Map<String, List<JsonObject>> byCourse = new LinkedHashMap<>();
            for (JsonObject s : scores(st, num(rep, "id"), course)) byCourse.computeIfAbsent(str(s, "course"), k -> new ArrayList<>()).add(s);
            for (Map.Entry<String, List<JsonObject>> en : byCourse.entrySet()) {
                JsonObject sub = new JsonObject();
                sub.addProperty("course", en.getKey());
                sub.addProperty("classId", String.valueOf(num(rep, "classId")));
                sub.addProperty("className", st.className(num(rep, "classId")));
                sub.addProperty("report", num(rep, "id"));
                if (Store.isStudent(u)) {
                    JsonObject mine = null;
                    for (JsonObject s : en.getValue()) if (num(s, "studentId") == num(u, "userId")) mine = s;
                    if (mine == null) continue;
                    sub.addProperty("score", str(mine, "score"));
                    sub.addProperty("classNo", String.valueOf(rank(mine, en.getValue())));
                    sub.addProperty("gradeNo", String.valueOf(rank(mine, gradeScores(st, rep, en.getKey()))));
                } else {
                    sub.addProperty("score", avg(en.getValue()));
                    sub.addProperty("classNo", st.className(num(rep, "classId")));
                    sub.addProperty("gradeNo", st.gradeName(str(rep, "grade")));
                }
                subs.add(sub);
            }
            o.add("reportList", subs);
            list.add(o);
        }
        JsonArray courseList = new JsonArray();
        for (String c : courses(st, all)) courseList.add(c);
        JsonArray classInfo = new JsonArray();
        for (int cid : st.classIdsOf(u)) {
            JsonObject c = new JsonObject();
            c.addProperty("id", cid);
            c.addProperty("className", st.className(cid));
            classInfo.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("courseList", courseList);
        o.add("classInfo", classInfo);
        o.add("reportList", list);
        return o;
    }

    // ---------------------------------------------------------------- attendance

    private static List<JsonObject> records(Store st, Set<Integer> classIds, int studentId) {
        List<JsonObject> rows = st.where("attendance",
                a -> studentId > 0 ? num(a, "studentId") == studentId : classIds.contains(num(a, "classId")));
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "recordTime")).reversed());
        return rows;
    }

    private static List<JsonObject> recordsOf(Store st, JsonObject u) {
        return Store.isStudent(u) ? records(st, null, num(u, "userId")) : records(st, st.classIdsOf(u), 0);
    }

    static int unreadAttendance(Store st, JsonObject u) {
        int n = 0;
        for (JsonObject a : recordsOf(st, u)) if (!str(a, "status").isEmpty() && !st.isRead(u, num(a, "id"))) n++;
        return n;
    }

    private static void count(JsonObject o, String status) {
        String key = status.equals("absent") ? "absentNum" : status.equals("delay") ? "lateNum"
                : status.equals("leave") ? "leaveNum" : status.equals("nocard") ? "noCardNum" : null;
        if (key != null) o.addProperty(key, num(o, key) + 1);
    }

    private static JsonObject month(String yyyyMM) {
        JsonObject o = new JsonObject();
        o.addProperty("createTime", yyyyMM);
        o.addProperty("month", yyyyMM);
        for (String k : new String[]{"absentNum", "lateNum", "leaveNum", "noCardNum"}) o.addProperty(k, 0);
        o.add("recordList", new JsonArray());
        return o;
    }

    private static void attendance(Map<String, Main.Api> r, Store st) {
        r.put("schoolM/SchoolSafe_queryRecordByYear.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            String year = String.valueOf(q.i("year", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonObject a : recordsOf(st, u)) {
                if (!str(a, "recordTime").startsWith(year)) continue;
                JsonObject m = months.computeIfAbsent(str(a, "recordTime").substring(0, 7), ReportApi::month);
                count(m, str(a, "status"));
                m.getAsJsonArray("recordList").add(a.deepCopy());
                st.markRead(u, num(a, "id"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : months.values()) out.add(m);
            return out;
        });
        r.put("schoolM/SchoolSafe_queryRecord.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            Map<String, JsonObject> months = new LinkedHashMap<>();
            Map<String, JsonObject> days = new LinkedHashMap<>();
            for (JsonObject a : recordsOf(st, u)) {
                String day = str(a, "recordTime").substring(0, 10);
                JsonObject m = months.computeIfAbsent(day.substring(0, 7), ReportApi::month);
                JsonObject d = days.get(day);
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("recordTime", day + "T00:00:00");
                    d.addProperty("createTime", day + "T00:00:00");
                    for (String k : new String[]{"absentNum", "lateNum", "leaveNum", "noCardNum"}) d.addProperty(k, 0);
                    int students = 0;
                    for (int cid : st.classIdsOf(u)) students += st.studentsOf(cid).size();
                    d.addProperty("studentNum", students);
                    d.addProperty("namespace", st.namespace);
                    days.put(day, d);
                    m.getAsJsonArray("recordList").add(d);
                }
                count(d, str(a, "status"));
                count(m, str(a, "status"));
                st.markRead(u, num(a, "id"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : months.values()) out.add(m);
            return out;
        });
        r.put("schoolM/SchoolSafe_queryStudentList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            String day = q.need("time");
            JsonArray groups = new JsonArray();
            for (String status : STATUSES) {
                JsonArray members = new JsonArray();
                for (JsonObject a : recordsOf(st, u)) {
                    if (!str(a, "recordTime").startsWith(day) || !status.equals(str(a, "status"))) continue;
                    members.add(StartApi.student(st, st.user(num(a, "studentId"))));
                }
                if (members.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("className", status);
                g.addProperty("classId", 0);
                g.add("schoolStudentInfo", members);
                groups.add(g);
            }
            JsonObject o = new JsonObject();
            o.add("schoolStudentInfos", groups);
            return o;
        });
    }
}
