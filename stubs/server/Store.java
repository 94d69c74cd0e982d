package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in backend: the in-memory store, seeded from seed.json beside this class. Rows are JSON objects whose keys
 * are the app's model field names. Every content row (notice, dynamic, task, ...) takes an id from one sequence, so
 * an objectId alone names the row that a like, remark, upload or read mark belongs to.
 */
final class Store {

    static final String[] CONTENT = {"notices", "dynamics", "tasks", "performances", "lives", "knowledge", "news",
            "ads", "feedback", "readRemarks", "remarks", "reports"};
    private static final Set<String> URL_KEYS = new HashSet<>(Arrays.asList("coverImg", "imgUrl", "personalPhotoMin",
            "personalPhotoMax", "imgMinPath", "imgMaxPath", "fileMaxUrl", "fileMinUrl", "url", "pic",
            "createOperatorPersonMinPhoto", "contentMinPhoto", "httpUrl", "appAddress"));

    /** Base URL the server answers on, set when it starts; stored URLs are relative to it. */
    String base = "http://127.0.0.1/";
    final JsonObject seed;
    final int namespace;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Bytes of stored files by file id. */
    final Map<Integer, byte[]> blobs = new HashMap<>();
    private int nextId = 10000;

    private Store(JsonObject seed) {
        this.seed = seed;
        this.namespace = seed.getAsJsonObject("school").get("namespace").getAsInt();
    }

    static Store seeded() throws IOException {
        JsonObject seed;
        try (InputStream in = open()) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Store st = new Store(seed);
        Seeder.fill(st);
        return st;
    }

    private static InputStream open() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) return in;
        File f = new File("stubs/server/seed.json");
        if (f.isFile()) return Files.newInputStream(f.toPath());
        throw new IOException("seed.json not found on the class path nor at " + f.getAbsolutePath());
    }

    // ---------------------------------------------------------------- tables

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    int newId() {
        return nextId++;
    }

    void bumpId(int used) {
        if (used >= nextId) nextId = used + 1;
    }

    /** Adds a row with a new id, the namespace and the creation time. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        if (!row.has("namespace")) row.addProperty("namespace", namespace);
        if (!row.has("createTime")) stamp(row, new Date());
        row.addProperty("isDeleted", "n");
        t(table).add(row);
        return row;
    }

    static void stamp(JsonObject row, Date when) {
        row.addProperty("createTime", iso(when));
        row.addProperty("createTimeString", text(when));
        row.addProperty("lastModifyTime", iso(when));
    }

    JsonObject find(String table, int id) {
        for (JsonObject o : t(table)) if (num(o, "id") == id) return o;
        return null;
    }

    JsonObject need(String table, int id) {
        JsonObject o = find(table, id);
        if (o == null) throw new Req.Fail("记录不存在: " + id);
        return o;
    }

    /** The content row with this id, in whichever table it is; null if none. */
    JsonObject findAny(int id) {
        for (String name : CONTENT) {
            JsonObject o = find(name, id);
            if (o != null) return o;
        }
        return null;
    }

    String tableOf(int id) {
        for (String name : CONTENT) if (find(name, id) != null) return name;
        return null;
    }

    boolean delete(String table, int id) {
        return t(table).removeIf(o -> num(o, "id") == id);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Newest first: by creation time, then by id (ids grow with time). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime"))
                .thenComparingInt(o -> num(o, "id")).reversed());
        return rows;
    }

    static <T> List<T> page(List<T> rows, Req r) {
        int start = Math.max(0, r.i("pageStart", 0));
        int size = r.i("pageSize", 10);
        if (size <= 0) size = 10;
        if (start >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + size)));
    }

    // ---------------------------------------------------------------- users

    JsonObject user(int userId) {
        for (JsonObject u : t("users")) if (num(u, "userId") == userId) return u;
        return null;
    }

    JsonObject needUser(Req r, String param) {
        JsonObject u = user(r.id(param));
        if (u == null) throw new Req.Fail("用户不存在");
        return u;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : t("users")) if (phone.equals(str(u, "phone"))) return u;
        return null;
    }

    static boolean isStudent(JsonObject u) {
        return "student".equals(str(u, "role"));
    }

    static boolean isAdmin(JsonObject u) {
        return "admin".equals(str(u, "role"));
    }

    static boolean isStaff(JsonObject u) {
        return !isStudent(u);
    }

    /** The classes a user belongs to: a student's own class, the classes a teacher teaches or leads; an admin all. */
    Set<Integer> classIdsOf(JsonObject u) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (isAdmin(u)) {
            for (JsonObject c : t("classes")) ids.add(num(c, "id"));
            return ids;
        }
        if (u.has("classId") && !str(u, "classId").isEmpty()) {
            for (String s : str(u, "classId").split(",")) if (!s.trim().isEmpty()) ids.add(Integer.parseInt(s.trim()));
        }
        if (u.has("classIds")) for (JsonElement e : u.getAsJsonArray("classIds")) ids.add(e.getAsInt());
        if (num(u, "classAdviserHaveClassId") > 0) ids.add(num(u, "classAdviserHaveClassId"));
        return ids;
    }

    List<JsonObject> studentsOf(int classId) {
        return where("users", u -> isStudent(u) && classIdsOf(u).contains(classId));
    }

    List<JsonObject> teachersOf(int classId) {
        return where("users", u -> !isStudent(u) && !isAdmin(u) && classIdsOf(u).contains(classId));
    }

    JsonObject classRow(int id) {
        return find("classes", id);
    }

    String className(int classId) {
        JsonObject c = classRow(classId);
        return c == null ? "" : str(c, "className");
    }

    String gradeName(String gradeKey) {
        for (JsonElement e : seed.getAsJsonArray("grades")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "id").equals(gradeKey)) return str(g, "name");
        }
        return gradeKey;
    }

    /** The name shown for a user: a parent account shows the parent's name. */
    static String displayName(JsonObject u) {
        if (u == null) return "";
        if (isStudent(u) && !str(u, "parentName").isEmpty()) return str(u, "parentName");
        return str(u, "name");
    }

    /** The login object (Object_Login) of a user: stored fields without the password, plus school and modules. */
    JsonObject loginOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("classIds");
        JsonObject school = seed.getAsJsonObject("school");
        for (String k : school.keySet()) if (!o.has(k)) o.add(k, school.get(k));
        o.addProperty("regUsername", str(u, "phone"));
        int cid = num(u, "classAdviserHaveClassId");
        if (cid > 0) o.addProperty("calssAdviserHaveClass", className(cid));
        JsonArray modules = new JsonArray();
        JsonArray ids = seed.getAsJsonObject("roleModules").getAsJsonArray(str(u, "role"));
        if (ids != null) {
            for (JsonElement id : ids) {
                for (JsonElement m : seed.getAsJsonArray("modules")) {
                    JsonObject mo = m.getAsJsonObject();
                    if (num(mo, "id") == id.getAsInt()) {
                        JsonObject copy = mo.deepCopy();
                        copy.addProperty("namespace", namespace);
                        copy.addProperty("isDeleted", "n");
                        modules.add(copy);
                    }
                }
            }
        }
        o.add("permissionModelList", modules);
        return out(o);
    }

    // ---------------------------------------------------------------- reads, likes, remarks, files

    boolean isRead(JsonObject u, int objectId) {
        int uid = num(u, "userId");
        for (JsonObject o : t("reads")) if (num(o, "userId") == uid && num(o, "objectId") == objectId) return true;
        return false;
    }

    void markRead(JsonObject u, int objectId) {
        if (isRead(u, objectId)) return;
        JsonObject o = new JsonObject();
        o.addProperty("userId", num(u, "userId"));
        o.addProperty("objectId", objectId);
        t("reads").add(o);
    }

    List<JsonObject> goodsOn(int objectId) {
        return where("goods", g -> num(g, "objectId") == objectId);
    }

    List<JsonObject> remarksOn(int objectId) {
        List<JsonObject> rows = where("remarks", m -> num(m, "objectId") == objectId);
        rows.sort(Comparator.comparingInt(m -> num(m, "id")));
        return rows;
    }

    boolean liked(JsonObject viewer, int objectId) {
        int uid = viewer == null ? -1 : num(viewer, "userId");
        for (JsonObject g : goodsOn(objectId)) if (num(g, "createOperator") == uid) return true;
        return false;
    }

    JsonArray goodList(int objectId) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goodsOn(objectId)) {
            JsonObject o = g.deepCopy();
            o.addProperty("createOperator", str(g, "createOperator"));
            o.addProperty("user", displayName(user(num(g, "createOperator"))));
            a.add(o);
        }
        return a;
    }

    JsonArray remarkList(int objectId) {
        JsonArray a = new JsonArray();
        for (JsonObject m : remarksOn(objectId)) {
            JsonObject o = m.deepCopy();
            JsonObject author = user(num(m, "createOperator"));
            o.addProperty("name", displayName(author));
            int rel = num(m, "relationUserId");
            o.addProperty("relationName", rel > 0 ? displayName(user(rel)) : "");
            o.addProperty("createOperatorPersonMinPhoto", author == null ? "" : str(author, "personalPhotoMin"));
            a.add(o);
        }
        return a;
    }

    JsonArray fileList(int objectId) {
        List<JsonObject> rows = where("files", f -> num(f, "objectId") == objectId && !SchoolApi.NOTICE_SIGN.equals(str(f, "busiType")));
        rows.sort(Comparator.comparingInt(f -> num(f, "orderNum")));
        JsonArray a = new JsonArray();
        for (JsonObject f : rows) a.add(f.deepCopy());
        return a;
    }

    /** A content row as the lists show it: author, files, likes and remarks, all computed from the store. */
    JsonObject decorate(JsonObject row, JsonObject viewer) {
        JsonObject o = row.deepCopy();
        int id = num(row, "id");
        JsonObject author = user(num(row, "createOperator"));
        o.addProperty("createOperator", str(row, "createOperator"));
        o.addProperty("createOperatorName", displayName(author));
        o.addProperty("name", displayName(author));
        o.addProperty("createOperatorPersonMinPhoto", author == null ? "" : str(author, "personalPhotoMin"));
        o.addProperty("createOperatorRole", author == null ? "" : str(author, "role"));
        o.addProperty("ownerRole", author == null ? "" : str(author, "role"));
        JsonArray files = fileList(id);
        o.add("fileList", files);
        if (files.size() > 0) {
            o.addProperty("hasFile", "y");
            o.addProperty("pic", str(files.get(0).getAsJsonObject(), "fileMinUrl"));
        }
        JsonArray goods = goodList(id);
        o.add("goodList", goods);
        o.addProperty("goodCount", goods.size());
        JsonArray remarks = remarkList(id);
        o.add("remarkList", remarks);
        o.addProperty("remarkCount", remarks.size());
        boolean liked = liked(viewer, id);
        o.addProperty("isBeGood", liked);
        o.addProperty("beGood", liked);
        o.remove("published");
        return out(o);
    }

    /** Makes stored relative URLs absolute, in place, through nested objects and arrays. */
    JsonObject out(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(k);
            if (v.isJsonObject()) out(v.getAsJsonObject());
            else if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) if (e.isJsonObject()) out(e.getAsJsonObject());
            } else if (URL_KEYS.contains(k) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                o.addProperty(k, abs(v.getAsString()));
            }
        }
        return o;
    }

    String abs(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) return url;
        return base + url;
    }

    // ---------------------------------------------------------------- school calendar

    /** The teaching week the app computes: whole weeks since 1 September of this school year, plus one, at most 52. */
    static int currentWeek() {
        Calendar start = Calendar.getInstance();
        int year = start.get(Calendar.YEAR);
        start.set(start.get(Calendar.MONTH) < Calendar.SEPTEMBER ? year - 1 : year, Calendar.SEPTEMBER, 1, 0, 0, 0);
        long days = (System.currentTimeMillis() - start.getTimeInMillis()) / (24L * 3600 * 1000);
        return Math.min((int) (days / 7) + 1, 52);
    }

    static Date daysAgo(double days) {
        return new Date(System.currentTimeMillis() - (long) (days * 24 * 3600 * 1000));
    }

    static String iso(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d);
    }

    static String text(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    static Set<Integer> ids(String commaList) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : commaList.split(",")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            try {
                out.add(Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }
}
