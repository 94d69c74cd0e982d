package cn.com.obretec.xiaobilin.callBacks;

import android.support.annotation.Nullable;
import android.util.Log;

import com.lzy.okhttputils.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the app's callbacks (JsonCallback, DialogCallback). The backend takes the params as
 * they are given, so nothing is added to the request here; failures are logged once for all
 * callers, which call super.onError.
 */
public abstract class EncryptCallback<T> extends AbsCallback<T> {

    private static final String TAG = "EncryptCallback";

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        Log.w(TAG, (call != null ? call.request().url() + ": " : "") + e, e);
    }
}
