package cn.com.obretec.xiaobilin.callBacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.view.Window;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A JsonCallback that shows a progress dialog on the given screen while the request runs.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private final Activity activity;
    private ProgressDialog dialog;

    public DialogCallback(Activity activity, Class<T> clazz) {
        super(clazz);
        this.activity = activity;
    }

    public DialogCallback(Activity activity, Class<T> clazz, int fun) {
        super(clazz, fun);
        this.activity = activity;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (activity == null || activity.isFinishing()) return;
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
        dialog.show();
    }

    @Override
    public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
