/*
 * Turns an HTTP response body into a value of type T. An empty body gives null, and a body without
 * a brace is returned as the raw string. With fun set to 1, the whole JSON body is parsed by Gson.
 * Otherwise the body is read as an envelope with a success flag and a data field: a failure is
 * thrown as an exception, and the data is returned as text or parsed by Gson.
 */
package cn.com.obretec.xiaobilin.callBacks;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback<T> extends EncryptCallback<T> {

    private Class<T> clazz;
    private Type type;
    /**
     * Left at 0 by the single-argument constructors, which selects the envelope mode; only 1
     * switches to whole-body parsing.
     */
    private int fun;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Class<T> clazz, int fun) {
        this.clazz = clazz;
        this.fun = fun;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Type type, int fun) {
        this.type = type;
        this.fun = fun;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {

        // The body can be consumed only once, so it is read here and reused for every branch.
        String result = response.body().string();

        if (TextUtils.isEmpty(result)) return null;
        if (result.contains("{")) {

            if (fun == 1) {
                if (clazz != null) {
                    return new Gson().fromJson(result, clazz);
                } else {
                    return new Gson().fromJson(result, type);
                }
            } else {
                // For example, {"success":false,"data":"bad token"} reaches the throw with the
                // message "bad token". optString gives the data value as text, so a nested object
                // or array is parsed again below.
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success", false);
                String data = jsonObject.optString("data", "");

                if (!success) {
                    throw new IllegalStateException(data);
                } else {

                    // An empty data array counts as no result.
                    if (TextUtils.equals(data, "[]")) {
                        return null;
                    }

                    // Checked before the Gson branches so text data such as "ok" comes back
                    // unchanged rather than being parsed.
                    if (clazz == String.class) {
                        return (T) data;
                    } else if (clazz != null) {
                        return new Gson().fromJson(data, clazz);
                    } else if (type != null) {
                        return new Gson().fromJson(data, type);
                    }
                    return null;
                }
            }
        }
        // Non-JSON body is handed back as the raw string
        return (T) result;
    }
}
