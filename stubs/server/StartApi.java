package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: accounts (login, passwords, verify codes, user info, tokens), classes, contacts and discussion
 * groups, the version info, feedback, and the education-cloud binding calls.
 */
final class StartApi {

    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private StartApi() {
    }

    static void register(Map<String, Main.Api> r, Store st) {
        r.put("startM/StartRegisterUser_loginNew.do", q -> {
            JsonObject u = st.userByPhone(q.need("username"));
            if (u == null) throw new Req.Fail("用户不存在");
            if (!str(u, "password").equals(q.s("password"))) throw new Req.Fail("用户名或密码错误");
            return st.loginOut(u);
        });
        r.put("startM/StartRegisterUser_getUserInfo.do", q -> st.loginOut(st.needUser(q, "userId")));
        r.put("startM/StartRegisterUser_getVerifyCode.do", q -> {
            String mobile = q.need("mobile");
            if (st.userByPhone(mobile) == null) throw new Req.Fail("该手机号未注册");
            st.t("verifyCodes").removeIf(c -> str(c, "mobile").equals(mobile));
            JsonObject c = new JsonObject();
            c.addProperty("mobile", mobile);
            // No SMS here: the code goes back in the reply.
            c.addProperty("verifyCode", String.format("%06d", RANDOM.nextInt(1000000)));
            c.addProperty("expires", System.currentTimeMillis() + CODE_LIFE_MS);
            c.addProperty("checked", false);
            st.t("verifyCodes").add(c);
            JsonObject out = new JsonObject();
            out.addProperty("mobile", mobile);
            out.addProperty("verifyCode", str(c, "verifyCode"));
            return out;
        });
        r.put("startM/StartRegisterUser_checkVerifyCode.do", q -> {
            JsonObject c = code(st, q.need("mobile"));
            if (c == null || !str(c, "verifyCode").equals(q.s("verifyCode"))) throw new Req.Fail("验证码错误");
            c.addProperty("checked", true);
            return q.s("mobile");
        });
        r.put("startM/StartRegisterUser_setPassword.do", q -> {
            JsonObject u = st.userByPhone(q.need("username"));
            if (u == null) throw new Req.Fail("用户不存在");
            String p1 = q.need("password1");
            if (!p1.equals(q.s("password2"))) throw new Req.Fail("两次输入的密码不一致");
            if (q.params.containsKey("password")) {
                if (!str(u, "password").equals(q.s("password"))) throw new Req.Fail("原密码错误");
            } else {
                // Without the old password, the phone must have passed a verify code just now.
                JsonObject c = code(st, str(u, "phone"));
                if (c == null || !c.get("checked").getAsBoolean()) throw new Req.Fail("请先验证手机号");
                st.t("verifyCodes").remove(c);
            }
            u.addProperty("password", p1);
            return "修改成功";
        });
        r.put("commonM/CommonChat_getNewToken.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject t = new JsonObject();
            t.addProperty("userId", num(u, "userId"));
            t.addProperty("token", "token-" + num(u, "userId") + "-" + st.newId());
            st.t("tokens").add(t);
            return str(t, "token");
        });
        r.put("startM/StartRegisterUser_getUserClassInfo.do", q -> {
            JsonArray a = new JsonArray();
            for (int cid : st.classIdsOf(st.needUser(q, "userId"))) {
                JsonObject c = st.classRow(cid).deepCopy();
                c.addProperty("grade", st.gradeName(str(c, "grade")));
                c.addProperty("className", str(c, "shortName"));
                c.addProperty("number", st.studentsOf(cid).size());
                a.add(c);
            }
            return a;
        });
        r.put("startM/StartRegisterUser_getNoticeGroupInfo.do", q -> {
            JsonArray a = new JsonArray();
            for (int cid : st.classIdsOf(st.needUser(q, "userId"))) {
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(cid));
                c.addProperty("name", st.className(cid));
                a.add(c);
            }
            return a;
        });
        r.put("startM/StartRegisterUser_getUserListInfo.do", q -> {
            JsonArray a = new JsonArray();
            for (int uid : Store.ids(q.s("userIdList"))) {
                JsonObject u = st.user(uid);
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(uid));
                o.addProperty("name", Store.displayName(u));
                o.addProperty("namespace", String.valueOf(st.namespace));
                o.addProperty("personalPhotoMin", str(u, "personalPhotoMin"));
                o.addProperty("personalPhotoMax", str(u, "personalPhotoMax"));
                a.add(st.out(o));
            }
            return a;
        });
        r.put("schoolM/SchoolStudentInfo_getStudentByTeacherId.do", q -> {
            JsonObject teacher = st.needUser(q, "userId");
            JsonArray members = new JsonArray();
            JsonObject first = null;
            for (int cid : st.classIdsOf(teacher)) {
                if (first == null) first = st.classRow(cid).deepCopy();
                for (JsonObject s : st.studentsOf(cid)) members.add(student(st, s));
            }
            JsonObject o = new JsonObject();
            o.add("schoolClassInfo", first == null ? new JsonObject() : first);
            o.add("memberList", members);
            return o;
        });
        r.put("commonM/CommonVersionInfo_queryListByTeacher.do", q -> {
            int have = q.i("serialNumber", 0);
            JsonObject newest = null;
            for (JsonObject v : st.t("versions")) {
                if (num(v, "serialNumber") > have && (newest == null || num(v, "serialNumber") > num(newest, "serialNumber"))) newest = v;
            }
            return newest == null ? new JsonArray() : st.out(newest.deepCopy());
        });
        contacts(r, st);
        groups(r, st);
        r.put("webM/CommonFeedback_insertFeedback.do", q -> {
            JsonObject f = new JsonObject();
            f.addProperty("createOperator", q.id("createOperator"));
            f.addProperty("content", q.twice("content"));
            f.addProperty("hasFile", q.s("hasFile"));
            f.addProperty("published", false);
            return num(st.insert("feedback", f), "id");
        });
        educloud(r, st);
    }

    private static JsonObject code(Store st, String mobile) {
        for (JsonObject c : st.t("verifyCodes")) {
            if (str(c, "mobile").equals(mobile) && c.get("expires").getAsLong() > System.currentTimeMillis()) return c;
        }
        return null;
    }

    /** A student as the contact, member and roster lists show one. */
    static JsonObject student(Store st, JsonObject s) {
        JsonObject o = new JsonObject();
        int cid = num(s, "classId");
        o.addProperty("id", num(s, "userId"));
        o.addProperty("userId", num(s, "userId"));
        o.addProperty("namespace", st.namespace);
        o.addProperty("studentName", str(s, "studentName"));
        o.addProperty("parentName", str(s, "parentName"));
        o.addProperty("parentPhone", str(s, "phone"));
        o.addProperty("phone", str(s, "phone"));
        o.addProperty("imgMinPath", str(s, "personalPhotoMin"));
        o.addProperty("classId", String.valueOf(cid));
        o.addProperty("className", st.className(cid));
        o.addProperty("grade", str(s, "grade"));
        return st.out(o);
    }

    static JsonObject teacher(Store st, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "userId"));
        o.addProperty("userId", num(t, "userId"));
        o.addProperty("namespace", st.namespace);
        o.addProperty("name", str(t, "name"));
        o.addProperty("phone", str(t, "phone"));
        o.addProperty("personalPhotoMin", str(t, "personalPhotoMin"));
        o.addProperty("role", str(t, "role"));
        o.addProperty("subject", str(t, "subject"));
        o.addProperty("position", str(t, "position"));
        o.addProperty("isAdviser", "classAdviser".equals(str(t, "role")) ? "y" : "n");
        return st.out(o);
    }

    /** The people a user may reach: classmates' families and their teachers; staff see their classes and all staff. */
    private static List<JsonObject> reachable(Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        Set<Integer> classes = st.classIdsOf(u);
        for (JsonObject o : st.t("users")) {
            if (num(o, "userId") == num(u, "userId")) continue;
            if (Store.isStudent(o) ? classes.contains(num(o, "classId"))
                    : Store.isStaff(u) || !java.util.Collections.disjoint(classes, st.classIdsOf(o)) || Store.isAdmin(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static void contacts(Map<String, Main.Api> r, Store st) {
        r.put("webM/PersonContact_queryNewContactList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            List<JsonObject> people = reachable(st, u);
            JsonArray classes = new JsonArray();
            for (int cid : st.classIdsOf(u)) {
                JsonArray members = new JsonArray();
                for (JsonObject p : people) if (Store.isStudent(p) && num(p, "classId") == cid) members.add(student(st, p));
                JsonObject c = new JsonObject();
                c.addProperty("classId", String.valueOf(cid));
                c.addProperty("className", st.className(cid));
                c.add("schoolStudentInfo", members);
                classes.add(c);
            }
            JsonArray teachers = new JsonArray();
            for (JsonObject p : people) if (Store.isStaff(p)) teachers.add(teacher(st, p));
            JsonObject o = new JsonObject();
            o.addProperty("role", str(u, "role"));
            o.add("schoolStudentInfos", classes);
            o.add("schoolTeacherInfos", teachers);
            return o;
        });
        r.put("webM/PersonContact_searchContactList.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            String key = q.s("keyword");
            JsonArray a = new JsonArray();
            for (JsonObject p : reachable(st, u)) {
                String hay = str(p, "name") + " " + str(p, "studentName") + " " + str(p, "parentName") + " " + str(p, "phone");
                if (!key.isEmpty() && !hay.contains(key)) continue;
                JsonObject o = Store.isStudent(p) ? student(st, p) : teacher(st, p);
                o.addProperty("name", str(p, "name"));
                o.addProperty("role", str(p, "role"));
                o.addProperty("imgMinPath", str(p, "personalPhotoMin"));
                o.addProperty("isAdviser", "classAdviser".equals(str(p, "role")) ? "y" : "n");
                o.addProperty("vip", Store.isStudent(p) && str(p, "vipEndDate").compareTo(Store.iso(new java.util.Date())) > 0);
                a.add(st.out(o));
            }
            return a;
        });
    }

    private static void groups(Map<String, Main.Api> r, Store st) {
        r.put("webM/PersonContact_createGroupInfo.do", q -> {
            String id = q.need("discussionId");
            st.t("discussions").removeIf(d -> str(d, "discussionId").equals(id));
            JsonObject d = new JsonObject();
            d.addProperty("discussionId", id);
            d.addProperty("name", q.s("name"));
            d.addProperty("namespace", st.namespace);
            d.addProperty("createOperator", q.id("userId"));
            Set<Integer> members = Store.ids(q.s("userIdList"));
            members.add(q.id("userId"));
            d.addProperty("userIdList", join(members));
            Store.stamp(d, new java.util.Date());
            st.t("discussions").add(d);
            return id;
        });
        r.put("webM/PersonContact_queryChatGroupInfo.do", q -> {
            int uid = q.id("userId");
            JsonArray a = new JsonArray();
            for (JsonObject d : st.t("discussions")) {
                Set<Integer> members = Store.ids(str(d, "userIdList"));
                if (!members.contains(uid)) continue;
                JsonObject o = d.deepCopy();
                o.addProperty("isOwner", num(d, "createOperator") == uid ? "y" : "n");
                o.addProperty("totalNum", members.size());
                a.add(o);
            }
            return a;
        });
        r.put("webM/PersonContact_quitGroup.do", q -> {
            String id = q.need("discussionId");
            int uid = q.id("userId");
            for (JsonObject d : new ArrayList<>(st.t("discussions"))) {
                if (!str(d, "discussionId").equals(id)) continue;
                Set<Integer> members = Store.ids(str(d, "userIdList"));
                if (!members.remove(uid)) throw new Req.Fail("不在该讨论组中");
                if (members.isEmpty()) st.t("discussions").remove(d);
                else d.addProperty("userIdList", join(members));
                return "退出成功";
            }
            throw new Req.Fail("讨论组不存在");
        });
    }

    static String join(Iterable<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int i : ids) b.append(b.length() == 0 ? "" : ",").append(i);
        return b.toString();
    }

    /** The education-cloud account binding: kept per user; the cloud itself is not rebuilt. */
    private static void educloud(Map<String, Main.Api> r, Store st) {
        r.put("commonM/CommonApp_checkIsBind.do", q -> {
            JsonObject b = binding(st, q);
            if (b == null) throw new Req.Fail("用户未绑定");
            return st.abs("webM/educloud/portal.html?userId=" + q.s("userId"));
        });
        r.put("commonM/CommonApp_checkUser.do", q -> {
            JsonObject b = binding(st, q);
            JsonObject o = new JsonObject();
            o.addProperty("msg", b == null ? "用户未绑定" : "用户已绑定");
            o.addProperty("url", st.abs(b == null ? "commonM/CommonApp_orgList.do" : "webM/educloud/portal.html?userId=" + q.s("userId")));
            o.addProperty("loginName", b == null ? "" : str(b, "loginName"));
            o.addProperty("schoolId", b == null ? "" : str(b, "orgId"));
            return o;
        });
        r.put("commonM/CommonApp_orgList.do", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : st.t("orgs")) a.add(o.deepCopy());
            return new Main.Raw(200, "application/json; charset=utf-8", a.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        r.put("commonM/CommonApp_bindUser.do", q -> {
            String org = q.need("orgId");
            boolean known = st.t("orgs").stream().anyMatch(o -> str(o, "orgId").equals(org));
            if (!known) throw new Req.Fail("机构不存在");
            boolean account = st.t("orgAccounts").stream().anyMatch(a -> str(a, "orgId").equals(org)
                    && str(a, "loginName").equals(q.s("username")) && str(a, "password").equals(q.s("userpass")));
            if (!account) throw new Req.Fail("用户名或密码错误");
            st.t("bindings").removeIf(b -> num(b, "userId") == q.id("userId") && str(b, "model").equals(q.s("model")));
            JsonObject b = new JsonObject();
            b.addProperty("userId", q.id("userId"));
            b.addProperty("model", q.s("model"));
            b.addProperty("orgId", org);
            b.addProperty("loginName", q.s("username"));
            st.t("bindings").add(b);
            JsonObject o = new JsonObject();
            o.addProperty("msg", "成功");
            o.addProperty("loginName", q.s("username"));
            o.addProperty("schoolId", org);
            o.addProperty("url", st.abs("webM/educloud/portal.html?userId=" + q.s("userId")));
            return o;
        });
        r.put("commonM/CommonApp_releaseBindUser.do", q -> {
            boolean removed = st.t("bindings").removeIf(b -> num(b, "userId") == q.id("userId") && str(b, "model").equals(q.s("model")));
            if (!removed) throw new Req.Fail("用户未绑定");
            return "解绑成功";
        });
        r.put("commonM/CommonApp_queryAppPage.do", q -> {
            JsonObject o = new JsonObject();
            o.add("appList", apps(st, ""));
            return o;
        });
        r.put("commonM/CommonApp_getAppFunc.do", q -> apps(st, q.s("model")));
    }

    private static JsonObject binding(Store st, Req q) {
        for (JsonObject b : st.t("bindings")) {
            if (num(b, "userId") == q.id("userId") && str(b, "model").equals(q.s("model"))) return b;
        }
        return null;
    }

    private static JsonArray apps(Store st, String model) {
        JsonArray a = new JsonArray();
        for (JsonObject o : st.t("apps")) {
            if (!model.isEmpty() && !str(o, "model").equals(model)) continue;
            JsonObject c = o.deepCopy();
            c.addProperty("namespace", st.namespace);
            a.add(st.out(c));
        }
        return a;
    }
}
