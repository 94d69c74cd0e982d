package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: the campus feeds (notices and payment notices, dynamics, homework, performance, school life),
 * publishing (commitShare), likes and remarks, and the unread counts computed from what each user has seen.
 */
final class SchoolApi {

    private SchoolApi() {
    }

    /** The busiType of a notice signature's upload. */
    static final String NOTICE_SIGN = "noticeSign";

    /** The app's type key (busiType, goodType, remarkType, commitShare type) for a table, and back. */
    static String typeOf(String table) {
        switch (table) {
            case "notices": return "notice";
            case "dynamics": return "classAdviserSay";
            case "tasks": return "task";
            case "performances": return "expression";
            case "lives": return "dailyDiet";
            case "reports": return "report";
            case "readRemarks": return "remark";
            case "feedback": return "feedBack";
            default: return table;
        }
    }

    static String tableOf(String type) {
        for (String t : Store.CONTENT) if (typeOf(t).equals(type)) return t;
        throw new Req.Fail("未知类型: " + type);
    }

    // ---------------------------------------------------------------- who sees what

    static boolean visible(Store st, String table, JsonObject row, JsonObject u) {
        int uid = num(u, "userId");
        // Not yet shared (commitShare): nobody sees it.
        if (row.has("published") && !row.get("published").getAsBoolean()) return false;
        if (num(row, "createOperator") == uid) return true;
        if (Store.isAdmin(u)) return true;
        Set<Integer> mine = st.classIdsOf(u);
        switch (table) {
            case "notices": {
                String obj = str(row, "noticeObject");
                if (obj.equals("allTeacher") && Store.isStudent(u)) return false;
                if (obj.equals("allStudent") && !Store.isStudent(u)) return false;
                Set<Integer> classes = Store.ids(str(row, "classIdList"));
                return classes.isEmpty() || !Collections.disjoint(classes, mine);
            }
            case "dynamics":
                return !"1".equals(str(row, "isClassView")) || mine.contains(num(row, "classId"));
            case "tasks":
                return mine.contains(num(row, "taskClassId"));
            case "performances": {
                JsonObject s = st.user(num(row, "studentId"));
                if (num(row, "studentId") == uid) return true;
                if (s == null || !mine.contains(num(s, "classId"))) return false;
                return Store.isStaff(u) || !"y".equals(str(row, "isPrivate"));
            }
            default:
                return true;
        }
    }

    static List<JsonObject> visibleRows(Store st, String table, JsonObject u) {
        return Store.newest(st.where(table, row -> visible(st, table, row, u)));
    }

    static int unread(Store st, String table, JsonObject u) {
        int n = 0;
        for (JsonObject row : visibleRows(st, table, u)) {
            if (num(row, "createOperator") != num(u, "userId") && !st.isRead(u, num(row, "id"))) n++;
        }
        return n;
    }

    /** A list page of a feed: each row decorated for the viewer and marked as seen by them. */
    private static JsonArray feed(Store st, String table, List<JsonObject> rows, Req q, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject row : Store.page(rows, q)) {
            JsonObject o = st.decorate(row, viewer);
            extra(st, table, row, o, viewer);
            st.markRead(viewer, num(row, "id"));
            a.add(o);
        }
        return a;
    }

    private static void extra(Store st, String table, JsonObject row, JsonObject o, JsonObject viewer) {
        switch (table) {
            case "notices":
                o.addProperty("isRead", st.isRead(viewer, num(row, "id")) ? "y" : "n");
                o.addProperty("hasRead", st.isRead(viewer, num(row, "id")) ? 1 : 0);
                o.addProperty("isPay", payState(st, viewer, num(row, "id")));
                o.addProperty("isSign", signed(st, viewer, num(row, "id")) ? "y" : "n");
                break;
            case "tasks":
                o.addProperty("className", st.className(num(row, "taskClassId")));
                o.addProperty("classId", num(row, "taskClassId"));
                break;
            case "dynamics":
                o.addProperty("className", st.className(num(row, "classId")));
                break;
            case "performances": {
                JsonObject s = st.user(num(row, "studentId"));
                o.addProperty("studentName", str(s, "studentName"));
                o.addProperty("studentPersonMinPhoto", st.abs(str(s, "personalPhotoMin")));
                o.addProperty("className", st.className(num(s, "classId")));
                break;
            }
            default:
                break;
        }
    }

    /** n: nothing ordered; i: an order is open (unpaid); y: paid. */
    static String payState(Store st, JsonObject u, int noticeId) {
        String state = "n";
        for (JsonObject o : st.t("orders")) {
            if (num(o, "userId") == num(u, "userId") && num(o, "objectId") == noticeId) {
                if ("paid".equals(str(o, "state"))) return "y";
                state = "i";
            }
        }
        return state;
    }

    private static boolean mayDelete(JsonObject row, JsonObject u) {
        return num(row, "createOperator") == num(u, "userId") || Store.isAdmin(u);
    }

    private static Main.Api delete(Store st, String table) {
        return q -> {
            JsonObject u = st.needUser(q, "lastOperator");
            JsonObject row = st.need(table, q.id("id"));
            if (!mayDelete(row, u)) throw new Req.Fail("没有删除权限");
            st.delete(table, num(row, "id"));
            st.t("files").removeIf(f -> num(f, "objectId") == num(row, "id"));
            return "删除成功";
        };
    }

    static void register(Map<String, Main.Api> r, Store st) {
        notices(r, st);
        feeds(r, st);
        r.put("commonM/CommonCommitShare_commitShare.do", q -> {
            JsonObject row = st.need(tableOf(q.need("type")), q.id("id"));
            row.addProperty("published", true);
            return num(row, "id");
        });
        r.put("commonM/CommonCommitShare_commitShareList.do", q -> {
            String table = tableOf(q.need("type"));
            JsonArray done = new JsonArray();
            for (int id : Store.ids(q.need("id"))) {
                st.need(table, id).addProperty("published", true);
                done.add(id);
            }
            return done;
        });
        r.put("commonM/CommonRemarkItem_insertRemark.do", q -> {
            JsonObject target = st.findAny(q.id("objectId"));
            if (target == null) throw new Req.Fail("评论对象不存在");
            String content = q.s("content");
            if (content.isEmpty()) throw new Req.Fail("评论内容为空");
            return num(addRemark(st, q.id("objectId"), q.id("operatorUserId"), q.i("noticeObject", num(target, "createOperator")),
                    q.s("remarkType"), content, q.i("relationUserId", 0)), "id");
        });
        r.put("commonM/CommonRemarkItem_deleteRemark.do", q -> {
            JsonObject m = st.need("remarks", q.id("id"));
            int uid = q.id("operatorUserId");
            JsonObject target = st.findAny(num(m, "objectId"));
            if (num(m, "createOperator") != uid && num(target, "createOperator") != uid) throw new Req.Fail("没有删除权限");
            st.delete("remarks", num(m, "id"));
            return "删除成功";
        });
        r.put("commonM/CommonGoodItem_insertGood.do", q -> {
            int objectId = q.id("objectId");
            JsonObject target = st.findAny(objectId);
            if (target == null) throw new Req.Fail("点赞对象不存在");
            JsonObject u = st.needUser(q, "operatorUserId");
            if (st.liked(u, objectId)) throw new Req.Fail("已经赞过了");
            return num(addGood(st, objectId, num(u, "userId"), num(target, "createOperator"), tableOf(q.need("goodType"))), "id");
        });
        r.put("commonM/CommonGoodItem_queryGoodMine.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            List<JsonObject> rows = Store.newest(st.where("goods",
                    g -> num(g, "noticeObject") == num(u, "userId") && num(g, "createOperator") != num(u, "userId")));
            JsonArray a = new JsonArray();
            for (JsonObject g : Store.page(rows, q)) {
                JsonObject o = g.deepCopy();
                JsonObject by = st.user(num(g, "createOperator"));
                JsonObject target = st.findAny(num(g, "objectId"));
                o.addProperty("createOperator", str(g, "createOperator"));
                o.addProperty("createOperatorName", Store.displayName(by));
                o.addProperty("createOperatorPersonMinPhoto", str(by, "personalPhotoMin"));
                o.addProperty("objectType", str(g, "goodType"));
                o.addProperty("content", target == null ? "(已删除)" : text(target));
                JsonArray files = target == null ? new JsonArray() : st.fileList(num(target, "id"));
                o.addProperty("pic", files.size() > 0 ? str(files.get(0).getAsJsonObject(), "fileMinUrl") : str(target, "coverImg"));
                g.addProperty("read", true);
                a.add(st.out(o));
            }
            return a;
        });
        r.put("commonM/CommonGoodItem_queryRemarkMine.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            int uid = num(u, "userId");
            // The comments addressed to the user (on their posts, or answering their comments on articles), as counted unread.
            List<JsonObject> rows = Store.newest(st.where("remarks",
                    m -> num(m, "noticeObject") == uid && st.findAny(num(m, "objectId")) != null));
            JsonArray a = new JsonArray();
            for (JsonObject m : Store.page(rows, q)) {
                JsonObject o = m.deepCopy();
                JsonObject by = st.user(num(m, "createOperator"));
                JsonObject post = st.findAny(num(m, "objectId"));
                JsonObject author = st.user(num(post, "createOperator"));
                int rel = num(m, "relationUserId");
                String said = "";
                for (JsonObject x : st.remarksOn(num(m, "objectId"))) {
                    if (num(x, "createOperator") == rel && num(x, "id") < num(m, "id")) said = str(x, "content");
                }
                o.addProperty("createOperator", str(m, "createOperator"));
                o.addProperty("createOperatorName", Store.displayName(by));
                o.addProperty("createOperatorPersonMinPhoto", str(by, "personalPhotoMin"));
                o.addProperty("remark", str(m, "content"));
                o.addProperty("relationUserName", rel > 0 ? Store.displayName(st.user(rel)) : "");
                o.addProperty("reContent", said);
                JsonArray files = st.fileList(num(post, "id"));
                o.addProperty("pic", files.size() > 0 ? str(files.get(0).getAsJsonObject(), "fileMinUrl") : "");
                o.addProperty("contentMinPhoto", str(post, "coverImg").isEmpty() ? str(author, "personalPhotoMin") : str(post, "coverImg"));
                o.addProperty("contentOperatorName", Store.displayName(author));
                o.addProperty("content", text(post));
                m.addProperty("read", true);
                a.add(st.out(o));
            }
            return a;
        });
        r.put("webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do", q -> {
            int uid = q.id("noticeObject");
            JsonObject o = new JsonObject();
            o.addProperty("remark", st.where("remarks", m -> mineUnread(m, uid)).size());
            o.addProperty("good", st.where("goods", g -> mineUnread(g, uid)).size());
            return o;
        });
        r.put("schoolM/SchoolMessage_queryUnreadList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject o = new JsonObject();
            o.addProperty("schollNoticeCount", unread(st, "notices", u));
            o.addProperty("schoolNewsCount", unread(st, "dynamics", u));
            o.addProperty("schoolTaskCount", unread(st, "tasks", u));
            o.addProperty("schoolPerformanceCount", unread(st, "performances", u));
            o.addProperty("schoolScoreCount", ReportApi.unreadReports(st, u));
            o.addProperty("schoolLifeCount", unread(st, "lives", u));
            o.addProperty("schoolSafeCount", ReportApi.unreadAttendance(st, u));
            return o;
        });
    }

    private static boolean mineUnread(JsonObject likeOrRemark, int uid) {
        return num(likeOrRemark, "noticeObject") == uid && num(likeOrRemark, "createOperator") != uid
                && !(likeOrRemark.has("read") && likeOrRemark.get("read").getAsBoolean());
    }

    /** The text a row shows in "my likes". */
    static String text(JsonObject row) {
        for (String k : new String[]{"sayContent", "noticeTitle", "taskContent", "content", "title", "examType"}) {
            if (!str(row, k).isEmpty()) return str(row, k);
        }
        return "";
    }

    static JsonObject addGood(Store st, int objectId, int by, int owner, String table) {
        JsonObject g = new JsonObject();
        g.addProperty("id", st.newId());
        g.addProperty("namespace", st.namespace);
        g.addProperty("objectId", objectId);
        g.addProperty("createOperator", by);
        g.addProperty("noticeObject", owner);
        g.addProperty("goodType", typeOf(table));
        Store.stamp(g, new java.util.Date());
        st.t("goods").add(g);
        return g;
    }

    static JsonObject addRemark(Store st, int objectId, int by, int owner, String type, String content, int relationUserId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId());
        m.addProperty("namespace", st.namespace);
        m.addProperty("objectId", objectId);
        m.addProperty("createOperator", by);
        m.addProperty("noticeObject", owner);
        m.addProperty("remarkType", typeOf(type));
        m.addProperty("content", content);
        m.addProperty("relationUserId", relationUserId);
        Store.stamp(m, new java.util.Date());
        st.t("remarks").add(m);
        return m;
    }

    private static void notices(Map<String, Main.Api> r, Store st) {
        r.put("schoolM/SchoolNotice_queryNoticeListByRole.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            return feed(st, "notices", visibleRows(st, "notices", u), q, u);
        });
        r.put("schoolM/SchoolNotice_queryPaymentByUser.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : visibleRows(st, "notices", u)) if ("paymentNotice".equals(str(n, "noticeType"))) rows.add(n);
            return feed(st, "notices", rows, q, u);
        });
        r.put("schoolM/SchoolNotice_queryNoticeDetail.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject n = st.need("notices", q.id("id"));
            if (!visible(st, "notices", n, u)) throw new Req.Fail("没有查看权限");
            st.markRead(u, num(n, "id"));
            JsonObject o = st.decorate(n, u);
            extra(st, "notices", n, o, u);
            int[] count = audience(st, n);
            o.addProperty("num", count[0]);
            o.addProperty("total", count[1]);
            o.addProperty("totalNum", count[1]);
            return o;
        });
        r.put("schoolM/SchoolNotice_countNotice.do", q -> {
            JsonObject n = st.need("notices", q.id("id"));
            int[] count = audience(st, n);
            JsonObject o = new JsonObject();
            Set<Integer> classes = Store.ids(str(n, "classIdList"));
            JsonArray objects = new JsonArray();
            for (int cid : classes) objects.add(st.className(cid));
            String who = str(n, "noticeObject").equals("allTeacher") ? "所有老师"
                    : str(n, "noticeObject").equals("allStudent") ? "所有同学" : "全体";
            if (classes.isEmpty()) objects.add("全校");
            objects.add(who);
            o.addProperty("noticeRange", classes.isEmpty() ? "全校" : "班级");
            o.add("noticeObject", objects);
            o.addProperty("hasRead", count[0]);
            o.addProperty("totalNum", count[1]);
            return o;
        });
        r.put("schoolM/SchoolNotice_deleteNoticeById.do", delete(st, "notices"));
        r.put("schoolM/SchoolNotice_insertNotice.do", q -> {
            JsonObject u = st.needUser(q, "createOperator");
            if (Store.isStudent(u)) throw new Req.Fail("没有发布权限");
            String title = q.twice("title");
            if (title.isEmpty()) throw new Req.Fail("标题为空");
            Set<Integer> classes = Store.ids(q.s("classId"));
            JsonObject n = new JsonObject();
            n.addProperty("noticeTitle", title);
            n.addProperty("noticeContent", q.twice("noticeContent"));
            n.addProperty("noticeObject", q.s("noticeObject").isEmpty() ? "allMember" : q.s("noticeObject"));
            n.addProperty("noticeType", classes.isEmpty() ? "schoolNotice" : "classNotice");
            n.addProperty("classIdList", StartApi.join(classes));
            n.addProperty("createOperator", num(u, "userId"));
            n.addProperty("hasFile", q.s("hasFile"));
            n.addProperty("isSmsNotice", q.s("isSmsNotice"));
            n.addProperty("needSign", "n");
            n.addProperty("published", false);
            return num(st.insert("notices", n), "id");
        });
    }

    /** {read, total} over the users a notice reaches (its author aside); for a notice that needs a signature, signed. */
    private static int[] audience(Store st, JsonObject n) {
        int read = 0, total = 0;
        boolean needSign = "y".equals(str(n, "needSign"));
        for (JsonObject u : st.t("users")) {
            if (num(u, "userId") == num(n, "createOperator") || !visible(st, "notices", n, u)) continue;
            total++;
            if (needSign ? signed(st, u, num(n, "id")) : st.isRead(u, num(n, "id"))) read++;
        }
        return new int[]{read, total};
    }

    /** Whether the user uploaded a signature for the notice. */
    static boolean signed(Store st, JsonObject u, int noticeId) {
        return !st.where("files", f -> NOTICE_SIGN.equals(str(f, "busiType")) && num(f, "objectId") == noticeId
                && num(f, "createOperator") == num(u, "userId")).isEmpty();
    }

    private static void feeds(Map<String, Main.Api> r, Store st) {
        r.put("schoolM/SchoolClassAdviserSay_queryDynamic.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            return feed(st, "dynamics", visibleRows(st, "dynamics", u), q, u);
        });
        r.put("schoolM/SchoolClassAdviserSay_queryListByUser.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            List<JsonObject> mine = Store.newest(st.where("dynamics", d -> num(d, "createOperator") == num(u, "userId")));
            for (JsonObject d : mine) {
                for (JsonObject m : st.remarksOn(num(d, "id"))) m.addProperty("read", true);
            }
            return feed(st, "dynamics", mine, q, u);
        });
        r.put("schoolM/SchoolClassAdviserSay_deleteDynamicById.do", delete(st, "dynamics"));
        r.put("schoolM/SchoolClassAdviserSay_insertDynamic.do", q -> {
            JsonObject u = st.needUser(q, "createOperator");
            String say = q.s("sayContent");
            if (say.isEmpty() && !"y".equals(q.s("hasFile"))) throw new Req.Fail("内容为空");
            JsonObject d = new JsonObject();
            d.addProperty("sayContent", say);
            d.addProperty("hasFile", q.s("hasFile"));
            d.addProperty("createOperator", num(u, "userId"));
            d.addProperty("isClassView", q.s("isClassView").isEmpty() ? "0" : q.s("isClassView"));
            Set<Integer> classes = st.classIdsOf(u);
            d.addProperty("classId", classes.isEmpty() ? 0 : classes.iterator().next());
            d.addProperty("dynamicType", Store.isStudent(u) ? "parent" : "teacher");
            d.addProperty("published", false);
            return num(st.insert("dynamics", d), "id");
        });
        r.put("schoolM/SchoolTask_queryTaskList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            return feed(st, "tasks", visibleRows(st, "tasks", u), q, u);
        });
        r.put("schoolM/SchoolTask_deleteTask.do", delete(st, "tasks"));
        r.put("schoolM/SchoolTask_insertHomework.do", q -> {
            JsonObject u = st.needUser(q, "createOperator");
            if (Store.isStudent(u)) throw new Req.Fail("没有发布权限");
            Set<Integer> classes = Store.ids(q.need("taskClassId"));
            if (classes.isEmpty()) throw new Req.Fail("请选择班级");
            JsonArray ids = new JsonArray();
            for (int cid : classes) {
                JsonObject t = new JsonObject();
                t.addProperty("taskClassId", cid);
                t.addProperty("taskContent", q.s("taskContent"));
                t.addProperty("taskSubject", q.s("taskSubject"));
                t.addProperty("hasFile", q.s("hasFile"));
                t.addProperty("isSmsNotice", q.s("isSmsNotice"));
                t.addProperty("createOperator", num(u, "userId"));
                t.addProperty("published", false);
                ids.add(num(st.insert("tasks", t), "id"));
            }
            return ids;
        });
        r.put("schoolM/SchoolExpression_queryListByUserId.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            return feed(st, "performances", visibleRows(st, "performances", u), q, u);
        });
        r.put("schoolM/SchoolExpression_delPerformance.do", delete(st, "performances"));
        r.put("schoolM/SchoolExpression_insertPerformance.do", q -> {
            JsonObject u = st.needUser(q, "createOperator");
            JsonObject s = st.needUser(q, "studentId");
            if (!Store.isStudent(s)) throw new Req.Fail("不是学生");
            JsonObject p = new JsonObject();
            p.addProperty("content", q.twice("content"));
            p.addProperty("studentId", num(s, "userId"));
            p.addProperty("isPrivate", q.s("isPrivate"));
            p.addProperty("hasFile", q.s("hasFile"));
            p.addProperty("createOperator", num(u, "userId"));
            p.addProperty("published", false);
            return num(st.insert("performances", p), "id");
        });
        r.put("schoolM/SchoolDailyDiet_queryLifeList.do", q -> {
            JsonObject u = st.needUser(q, "operatorUserId");
            return feed(st, "lives", visibleRows(st, "lives", u), q, u);
        });
        r.put("schoolM/SchoolDailyDiet_delLifeById.do", delete(st, "lives"));
        r.put("schoolM/SchoolDailyDiet_insertLife.do", q -> {
            JsonObject u = st.needUser(q, "createOperator");
            if (!Store.isAdmin(u)) throw new Req.Fail("没有发布权限");
            JsonObject l = new JsonObject();
            l.addProperty("title", q.twice("title"));
            l.addProperty("content", q.twice("content"));
            l.addProperty("lifeType", q.s("lifeType"));
            l.addProperty("hasFile", q.s("hasFile"));
            l.addProperty("createOperator", num(u, "userId"));
            l.addProperty("published", false);
            return num(st.insert("lives", l), "id");
        });
    }
}
