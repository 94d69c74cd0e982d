/*
 * Helpers for the reading-screen tests. login signs a parent in through StandIn and reads the
 * login it stored back out of shared preferences. newestNews then asks the server directly for the
 * first news item, using that login's namespace and user id. Callers pass login's result to
 * newestNews.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Test helpers for the reading screens: a parent's login, and the newest news item as the server lists it. */
final class Reading {
    private Reading() {
    }

    static Object_Login login() throws Exception {
        StandIn.signIn("13900000002", "parent123");
        // The "Login" preference holds the login as JSON, which Gson turns back into an
        // Object_Login.
        return new Gson().fromJson(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).get("Login"), Object_Login.class);
    }

    static Object_KnowledgeDetail newestNews(Object_Login user) throws Exception {
        // pageStart 0 with pageSize 1 asks for just the first-listed item. An empty data array
        // would make get(0) throw.
        URL url = new URL(Urls.SearchNewsList + "pageStart=0&pageSize=1&namespace=" + user.getNamespace() + "&userId=" + user.getUserId());
        // The reply is read as UTF-8, and try-with-resources closes the stream even if parsing
        // throws.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = new Gson().fromJson(in, JsonObject.class);
            return new Gson().fromJson(reply.getAsJsonArray("data").get(0), Object_KnowledgeDetail.class);
        }
    }
}
