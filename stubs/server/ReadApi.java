package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: the reading tab. Banner ads, the week topics (knowledge items by type, grade and teaching
 * week), news, their comments, likes, counts and click numbers.
 */
final class ReadApi {

    /** The week topic labels, in the order of the app's type numbers 1..7. */
    static final String[] WEEK_TYPES = {"升学指南", "学习方法", "身心健康", "素养习惯", "兴趣潜能", "营养食谱", "家长学堂"};

    private ReadApi() {
    }

    /** A knowledge or news item as the lists show it, with the viewer's like and the computed counts. */
    static JsonObject item(Store st, JsonObject row, JsonObject viewer) {
        JsonObject o = row.deepCopy();
        int id = num(row, "id");
        boolean liked = st.liked(viewer, id);
        o.addProperty("beGood", liked);
        o.addProperty("isBeGood", liked);
        o.addProperty("goodCount", st.goodsOn(id).size());
        o.addProperty("remarkCount", st.where("readRemarks", m -> num(m, "objectId") == id).size());
        o.remove("published");
        return st.out(o);
    }

    private static JsonArray items(Store st, List<JsonObject> rows, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(item(st, row, viewer));
        return a;
    }

    private static String weekType(Req q) {
        int type = q.i("type", 0);
        return type >= 1 && type <= WEEK_TYPES.length ? WEEK_TYPES[type - 1] : "";
    }

    private static boolean matches(JsonObject row, String keyword) {
        if (keyword.isEmpty()) return true;
        return (str(row, "title") + " " + str(row, "note") + " " + str(row, "content")).contains(keyword);
    }

    private static JsonObject viewer(Store st, Req q) {
        return st.user(q.i("userId", 0));
    }

    static void register(Map<String, Main.Api> r, Store st) {
        r.put("webM/CommonAdInfo_queryAdList.do", q -> {
            String model = q.s("model");
            List<JsonObject> ads = st.where("ads", a -> model.isEmpty() || str(a, "model").equals(model));
            ads.sort(Comparator.comparingInt(a -> num(a, "orderNum")));
            JsonArray out = new JsonArray();
            for (JsonObject a : ads) {
                JsonObject o = a.deepCopy();
                if (str(o, "httpUrl").isEmpty()) o.addProperty("httpUrl", "webM/ad/adDetail.html?id=" + num(a, "id"));
                o.remove("published");
                out.add(st.out(o));
            }
            return out;
        });
        r.put("readM/Read_queryKnowledgeList.do", q -> {
            String grade = q.s("grade");
            int week = q.i("week", Store.currentWeek());
            List<JsonObject> rows = Store.newest(st.where("knowledge",
                    k -> (grade.isEmpty() || str(k, "grade").equals(grade)) && num(k, "week") == week));
            return items(st, rows, viewer(st, q));
        });
        r.put("readM/Read_queryKnowledgeDetailList.do", q -> {
            String grade = q.s("grade"), type = weekType(q);
            int week = q.i("week", Store.currentWeek());
            // isUp=y pages back from the given week (that week first); isUp=n pages the later weeks, nearest first.
            boolean back = !"n".equals(q.s("isUp"));
            List<JsonObject> rows = st.where("knowledge", k -> (grade.isEmpty() || str(k, "grade").equals(grade))
                    && (type.isEmpty() || str(k, "type").equals(type)) && (back ? num(k, "week") <= week : num(k, "week") > week));
            Comparator<JsonObject> byWeek = Comparator.comparingInt((JsonObject k) -> num(k, "week"));
            rows.sort(back ? byWeek.reversed().thenComparing(Comparator.comparingInt((JsonObject k) -> num(k, "id")).reversed())
                    : byWeek.thenComparingInt(k -> num(k, "id")));
            return items(st, Store.page(rows, q), viewer(st, q));
        });
        r.put("readM/Read_searchKnowledgeDetail.do", q -> {
            String type = weekType(q), keyword = q.s("keyword");
            List<JsonObject> rows = Store.newest(st.where("knowledge",
                    k -> (type.isEmpty() || str(k, "type").equals(type)) && matches(k, keyword)));
            return items(st, rows, viewer(st, q));
        });
        Main.Api newsPage = q -> items(st, Store.page(Store.newest(new ArrayList<>(st.t("news"))), q), viewer(st, q));
        r.put("readM/Read_queryNewsList.do", newsPage);
        r.put("readM/Read_searchNewsList.do", newsPage);
        r.put("readM/Read_searchNewsDetailList.do", q -> {
            String type = q.s("type"), keyword = q.s("keyword");
            List<JsonObject> rows = Store.newest(st.where("news",
                    n -> (type.isEmpty() || str(n, "newsType").equals(type)) && matches(n, keyword)));
            return items(st, rows, viewer(st, q));
        });
        r.put("readM/Read_queryCount.do", q -> {
            String table = "news".equals(q.s("type")) ? "news" : "knowledge";
            JsonObject o = item(st, st.need(table, q.id("id")), viewer(st, q));
            o.remove("content");
            return o;
        });
        r.put("commonM/CommonClickItem_insertClickNum.do", q -> {
            JsonObject row = st.findAny(q.id("objectId"));
            if (row == null) throw new Req.Fail("记录不存在");
            row.addProperty("clickNum", num(row, "clickNum") + 1);
            return num(row, "clickNum");
        });
        r.put("readM/Read_queryRemark.do", q -> {
            int objectId = q.id("objectId");
            JsonObject v = viewer(st, q);
            List<JsonObject> rows = Store.newest(st.where("readRemarks", m -> num(m, "objectId") == objectId));
            JsonArray a = new JsonArray();
            for (JsonObject m : Store.page(rows, q)) a.add(st.decorate(m, v));
            return a;
        });
        r.put("readM/Read_insertRemark.do", q -> {
            JsonObject target = st.findAny(q.id("objectId"));
            if (target == null) throw new Req.Fail("评论对象不存在");
            JsonObject u = st.needUser(q, "createOperator");
            String content = q.s("content");
            if (content.isEmpty()) throw new Req.Fail("评论内容为空");
            JsonObject m = new JsonObject();
            m.addProperty("objectId", num(target, "id"));
            m.addProperty("type", q.s("type"));
            m.addProperty("content", content);
            m.addProperty("createOperator", num(u, "userId"));
            return num(st.insert("readRemarks", m), "id");
        });
        r.put("readM/Read_deleteById.do", q -> {
            JsonObject m = st.need("readRemarks", q.id("id"));
            JsonObject u = st.needUser(q, "lastOperator");
            if (num(m, "createOperator") != num(u, "userId") && !Store.isAdmin(u)) throw new Req.Fail("没有删除权限");
            st.delete("readRemarks", num(m, "id"));
            st.t("remarks").removeIf(x -> num(x, "objectId") == num(m, "id"));
            return "删除成功";
        });
    }
}
