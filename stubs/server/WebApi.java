package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static server.Store.num;
import static server.Store.str;

/**
 * Stand-in backend: uploads (kept, attached to their object, served back by URL), the web pages the app opens
 * (article, news, ad, payment and VIP pages showing the stored items), placeholder images, and the VIP calls.
 * Billing is not rebuilt: paying only records an order, which stays unpaid.
 */
final class WebApi {

    private WebApi() {
    }

    /** Keeps a file (bytes may be null for generated images) and attaches it to an object. */
    static JsonObject keepFile(Store st, String busiType, int objectId, int owner, String fileName, String contentType,
                               byte[] bytes, int orderNum) {
        JsonObject f = new JsonObject();
        int id = st.newId();
        String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String url = "files/" + id + "/" + safe;
        f.addProperty("id", id);
        f.addProperty("namespace", st.namespace);
        f.addProperty("objectId", objectId);
        f.addProperty("sayId", objectId);
        f.addProperty("noticeId", objectId);
        f.addProperty("busiType", busiType);
        f.addProperty("fileType", contentType.startsWith("image/") ? "img" : "file");
        f.addProperty("contentType", contentType);
        f.addProperty("orderNum", orderNum);
        f.addProperty("fileName", safe);
        f.addProperty("fileSize", String.valueOf(bytes == null ? 0 : bytes.length));
        f.addProperty("fileMaxUrl", url);
        f.addProperty("fileMinUrl", url);
        f.addProperty("imgMaxPath", url);
        f.addProperty("imgMinPath", url);
        f.addProperty("createOperator", String.valueOf(owner));
        Store.stamp(f, new Date());
        st.t("files").add(f);
        if (bytes != null) st.blobs.put(id, bytes);
        return f;
    }

    /** files/{id}/{name}: a kept file. */
    static Main.Api files(Store st) {
        return q -> {
            String[] parts = q.path.split("/");
            int id;
            try {
                id = Integer.parseInt(parts[1]);
            } catch (RuntimeException e) {
                return notFound();
            }
            byte[] data = st.blobs.get(id);
            JsonObject f = st.find("files", id);
            if (data == null || f == null) return notFound();
            // "bytes=N-" (a resumed download) gets the rest from byte N, 206, as a file server answers it
            if (q.range == null || !q.range.matches("bytes=\\d+-")) return new Main.Raw(200, str(f, "contentType"), data);
            long from = Long.parseLong(q.range.substring(6, q.range.length() - 1));
            boolean past = from >= data.length; // nothing left: 416
            Main.Raw rest = new Main.Raw(past ? 416 : 206, str(f, "contentType"),
                    past ? new byte[0] : java.util.Arrays.copyOfRange(data, (int) from, data.length));
            rest.contentRange = "bytes " + (past ? "*" : from + "-" + (data.length - 1)) + "/" + data.length;
            return rest;
        };
    }

    /** img/{name}.png: a plain placeholder picture, one solid colour per name. */
    static Main.Api images() {
        return q -> {
            int h = q.path.hashCode();
            return new Main.Raw(200, "image/png", png(240, 160, 0x40 + (h & 0x7f), 0x40 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f)));
        };
    }

    private static Main.Raw notFound() {
        return new Main.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void register(Map<String, Main.Api> r, Store st) {
        r.put("uploadService", q -> {
            Req.Upload pic = q.files.get("pic");
            if (pic == null || pic.data.length == 0) throw new Req.Fail("没有上传文件");
            JsonObject u = st.needUser(q, "userId");
            String busiType = q.need("busiType");
            if (busiType.equals("personPhoto")) {
                JsonObject f = keepFile(st, busiType, num(u, "userId"), num(u, "userId"), pic.fileName, pic.contentType, pic.data, 1);
                u.addProperty("personalPhotoMin", str(f, "fileMinUrl"));
                u.addProperty("personalPhotoMax", str(f, "fileMaxUrl"));
                return st.abs(str(f, "fileMaxUrl"));
            }
            // A notice signature is kept as the signer's file on the notice: it signs the notice for that user.
            boolean sign = busiType.equals(SchoolApi.NOTICE_SIGN);
            JsonObject target = st.need(sign ? "notices" : SchoolApi.tableOf(busiType), q.id("objectId"));
            JsonObject f = keepFile(st, busiType, num(target, "id"), num(u, "userId"), pic.fileName, pic.contentType,
                    pic.data, q.i("imgOrderNum", 1));
            if (!sign) target.addProperty("hasFile", "y");
            return st.abs(str(f, "fileMaxUrl"));
        });
        r.put("webM/ad/knowDetail.html", q -> article(st, "knowledge", q));
        r.put("webM/ad/newsDetail.html", q -> article(st, "news", q));
        r.put("webM/ad/adDetail.html", q -> article(st, "ads", q));
        r.put("webM/member/trade.html", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject n = st.need("notices", q.id("id"));
            if (!"paymentNotice".equals(str(n, "noticeType"))) throw new Req.Fail("不是缴费通知");
            JsonObject order = order(st, u, "notice", num(n, "id"), str(n, "price"));
            return Main.Raw.html(page(str(n, "noticeTitle"), "<p>" + esc(str(n, "noticeContent")) + "</p>"
                    + "<p>金额: " + esc(str(n, "price")) + " 元</p>" + orderHtml(order)));
        });
        r.put("webM/member/purchaseVip.html", q -> {
            JsonObject u = st.needUser(q, "userId");
            StringBuilder b = new StringBuilder("<p>会员到期: " + esc(str(u, "vipEndDate").replace('T', ' ')) + "</p><ul>");
            for (JsonObject p : st.t("vipPackages")) {
                b.append("<li><a href=\"buyVip.html?userId=").append(num(u, "userId")).append("&id=").append(num(p, "id"))
                        .append("\">").append(esc(str(p, "model"))).append(" ￥").append(esc(str(p, "price"))).append("</a></li>");
            }
            return Main.Raw.html(page("会员在线支付", b + "</ul>"));
        });
        r.put("webM/member/buyVip.html", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject p = st.need("vipPackages", q.id("id"));
            return Main.Raw.html(page(str(p, "model"), orderHtml(order(st, u, "vip", num(p, "id"), str(p, "price")))));
        });
        r.put("webM/educloud/portal.html", q -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject bd : st.t("bindings")) {
                if (num(bd, "userId") == q.i("userId", 0)) b.append("<p>已绑定: ").append(esc(str(bd, "loginName"))).append("</p>");
            }
            return Main.Raw.html(page("教育云", b.length() == 0 ? "<p>用户未绑定</p>" : b.toString()));
        });
        r.put("webM/homework/index.html", q -> {
            JsonObject u = st.needUser(q, "userId");
            String upload = st.abs("webM/homework/upload.do?userId=" + num(u, "userId"));
            return Main.Raw.html(page("作业中心", "<p>" + esc(Store.displayName(u)) + "</p><button onclick=\"creativeJSCallback"
                    + ".uploadCreativeAttachmentFile('uploaded', '{&quot;maxCount&quot;:1}', '5', '" + esc(upload) + "')\">上传作业</button>"
                    + "<ul id=\"files\"></ul><script>function uploaded(infos) { for (var i = 0; i < infos.length; i++) {"
                    + " var li = document.createElement('li'); li.textContent = infos[i].fileName + ' (' + infos[i].fileSize + ' B)';"
                    + " document.getElementById('files').appendChild(li); } }</script>"));
        });
        r.put("webM/homework/upload.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            Req.Upload file = q.files.get("file");
            if (file == null || file.data.length == 0) throw new Req.Fail("没有上传文件");
            return st.out(keepFile(st, "homework", 0, num(u, "userId"), file.fileName, file.contentType, file.data, 1).deepCopy());
        });
        r.put("memberM/MemberVipInfo_queryList.do", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : st.t("vipPackages")) a.add(p.deepCopy());
            return a;
        });
        r.put("memberM/CommonCardInfo_chargeVip.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            String password = q.s("password");
            JsonObject card = null;
            for (JsonObject c : st.t("cards")) if (str(c, "password").equals(password)) card = c;
            if (card == null) throw new Req.Fail("充值卡密码错误");
            if (card.has("usedBy")) throw new Req.Fail("该充值卡已使用");
            card.addProperty("usedBy", num(u, "userId"));
            card.addProperty("usedTime", Store.iso(new Date()));
            String now = Store.iso(new Date());
            String end = str(u, "vipEndDate");
            long from = end.compareTo(now) > 0 ? parse(end) : System.currentTimeMillis();
            if (str(u, "vipStartDate").isEmpty() || end.compareTo(now) <= 0) u.addProperty("vipStartDate", now);
            u.addProperty("vipEndDate", Store.iso(new Date(from + num(card, "days") * 24L * 3600 * 1000)));
            return str(u, "vipEndDate");
        });
        r.put("weixin/NotifyResult_weixinPay.do", q -> {
            JsonObject u = st.needUser(q, "userId");
            JsonObject p = st.need("vipPackages", q.id("id"));
            JsonObject order = order(st, u, "vip", num(p, "id"), str(p, "price"));
            JsonObject o = new JsonObject();
            o.addProperty("appid", "wx-stand-in");
            o.addProperty("partnerid", "stand-in-partner");
            o.addProperty("prepayid", "prepay-" + num(order, "id"));
            o.addProperty("noncestr", Integer.toHexString(order.hashCode()));
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("packageX", "Sign=WXPay");
            o.addProperty("sign", sha1(str(o, "appid") + str(o, "prepayid") + str(o, "noncestr") + str(o, "timestamp")));
            return o;
        });
    }

    /** The open (unpaid) order of a user for an item, made if there is none. */
    private static JsonObject order(Store st, JsonObject u, String kind, int objectId, String price) {
        for (JsonObject o : st.t("orders")) {
            if (num(o, "userId") == num(u, "userId") && num(o, "objectId") == objectId && "unpaid".equals(str(o, "state"))) return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", st.newId());
        o.addProperty("userId", num(u, "userId"));
        o.addProperty("kind", kind);
        o.addProperty("objectId", objectId);
        o.addProperty("price", price);
        o.addProperty("state", "unpaid");
        Store.stamp(o, new Date());
        st.t("orders").add(o);
        return o;
    }

    private static String orderHtml(JsonObject order) {
        return "<p>订单号: " + num(order, "id") + "</p><p>状态: 待支付</p><p>在线支付暂不可用。</p>";
    }

    private static Main.Raw article(Store st, String table, Req q) {
        JsonObject row = st.need(table, q.id("id"));
        String body = "<p class=\"time\">" + esc(str(row, "createTimeString")) + "</p>"
                + (str(row, "coverImg").isEmpty() && str(row, "imgUrl").isEmpty() ? ""
                : "<img src=\"" + esc(st.abs(str(row, "coverImg").isEmpty() ? str(row, "imgUrl") : str(row, "coverImg"))) + "\" width=\"100%\"/>")
                + "<p>" + esc(str(row, "note")) + "</p><div>" + esc(str(row, "content")).replace("\n", "<br/>") + "</div>";
        return Main.Raw.html(page(str(row, "title"), body));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static long parse(String iso) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(iso).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int red, int green, int blue) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) red;
                raw[i++] = (byte) green;
                raw[i++] = (byte) blue;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
