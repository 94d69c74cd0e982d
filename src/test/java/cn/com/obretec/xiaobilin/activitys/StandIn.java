package cn.com.obretec.xiaobilin.activitys;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers for the start: the stand-in server, a bounded wait on the main looper, a login through the form. */
public final class StandIn {
    private StandIn() {
    }

    /** The test class that the running server was seeded for, and whether this JVM started it. */
    private static String seededFor;
    private static boolean own;

    /**
     * Starts the stand-in server with its seed data, unless -Dxiaobilin.server names one already running. Urls.SERVER
     * reads the property once per JVM, so each test class gets a freshly seeded server on the same port: no class
     * sees what another stored.
     */
    public static synchronized void start() throws Exception {
        String base = System.getProperty("xiaobilin.server");
        String caller = testClass();
        if (base == null) {
            System.setProperty("xiaobilin.server", server.Main.start());
            own = true;
        } else if (own && !caller.equals(seededFor)) {
            server.Main.stopAll();
            server.Main.start(java.net.URI.create(base).getPort());
        }
        seededFor = caller;
    }

    private static String testClass() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().endsWith("Test")) {
                return e.getClassName();
            }
        }
        return "";
    }

    /**
     * Runs the main looper, its clock going on with real time (frames, delayed posts), until the value is non-null
     * or true (replies come on OkHttp's threads), for at most 10 s.
     */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for a while, so that pending replies arrive. */
    public static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Types an account into the launcher's form and signs in; returns the screen that the login started. */
    public static Intent login(LoginActivity login, String phone, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.email)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return await(() -> shadowOf(login).peekNextStartedActivity());
    }

    /**
     * Logs in through the launcher's form, which stores the user as the screens read it, and drops the screen that
     * the login started: the test opens the screen it needs itself.
     */
    public static void signIn(String phone, String password) throws Exception {
        start();
        // no automatic login with the account saved before
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.set("PassWord", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull("login failed", login(login, phone, password));
        assertNotNull("login not stored", await(() -> String.valueOf(prefs.get("Login")).contains(phone) ? phone : null));
        // the started activities are kept for the whole application: drop the login's
        while (shadowOf(login).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Logs in with the given account and opens the main screen it leads to. */
    public static MainActivity loginToMain(String phone, String password) throws Exception {
        signIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle(300);
        return main;
    }

    /** The data of the stand-in server's reply to a call, as the app's callbacks read it. */
    public static JsonElement data(String url) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class).get("data");
        }
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** The method and url of each request that the app sends while the step runs. */
    public static List<String> requests(Step step) throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient plain = (OkHttpClient) field.get(OkHttpUtils.getInstance());
        field.set(OkHttpUtils.getInstance(), plain.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().method() + " " + chain.request().url());
            return chain.proceed(chain.request());
        }).build());
        try {
            step.run();
        } finally {
            field.set(OkHttpUtils.getInstance(), plain);
        }
        return sent;
    }
}
