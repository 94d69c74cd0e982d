package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's stored values (login, account list, unread count, ...): text by key in one
 * SharedPreferences file.
 */
public class AppSharedPreferences {

    private static final String FILE = "xiaobilin_prefs";
    private static AppSharedPreferences instance;

    private final Context context;
    private final SharedPreferences sp;

    private AppSharedPreferences(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized AppSharedPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppSharedPreferences(app);
        }
        return instance;
    }

    /** The stored text, or "" when nothing is stored under key. */
    public String get(String key) {
        return sp.getString(key, "");
    }

    public void set(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The stored list: a new, mutable list of HashMaps, empty when nothing is stored. */
    public List<Map<String, String>> getArray(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        String json = sp.getString(key, "");
        if (json.isEmpty()) return list;
        try {
            List<HashMap<String, String>> stored = new Gson().fromJson(json,
                    new TypeToken<ArrayList<HashMap<String, String>>>() { }.getType());
            if (stored != null) list.addAll(stored);
        } catch (JsonParseException e) {
            // not a stored list: treated as empty
        }
        return list;
    }

    public void setArray(String key, List<Map<String, String>> list) {
        set(key, new Gson().toJson(list));
    }
}
