// Stand-in for the SVProgressHUD library (com.bigkoo.svprogresshud), written from this app's calls:
// a status box laid over the activity's window. showWithStatus stays until dismiss(); the success,
// error and info variants show a mark and the text, then dismiss themselves after a moment.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class SVProgressHUD {

    /** What lies behind the status box: None lets touches through, Black dims and blocks them. */
    public enum SVProgressHUDMaskType {
        /**
         * Only these two of the library's mask types are defined in this stub.
         */
        None, Black
    }

    private static final long AUTO_DISMISS_MS = 1500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout overlay;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(null, status, maskType, false);
    }

    public void showSuccessWithStatus(String status) {
        // Where the library draws a success image, this stub shows a single text character as the
        // mark; the error and info variants below do the same.
        show("\u2714", status, SVProgressHUDMaskType.None, true);
    }

    public void showErrorWithStatus(String status) {
        show("\u2716", status, SVProgressHUDMaskType.None, true);
    }

    public void showInfoWithStatus(String status) {
        show("\u2139", status, SVProgressHUDMaskType.None, true);
    }

    public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
        show("\u2139", status, maskType, true);
    }

    /** Fades the box out, then takes it off the window. */
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        final FrameLayout shown = overlay;
        overlay = null;
        if (shown == null) {
            return;
        }
        shown.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                remove(shown);
            }
        }).start();
    }

    public void dismissImmediately() {
        handler.removeCallbacks(dismissTask);
        FrameLayout shown = overlay;
        overlay = null;
        if (shown != null) {
            shown.animate().cancel();
            remove(shown);
        }
    }

    private void show(String mark, String status, SVProgressHUDMaskType maskType, boolean autoDismiss) {
        handler.removeCallbacks(dismissTask);
        Activity activity = findActivity(context);
        if (activity == null) {
            // No window to lay the box over: the text still reaches the user.
            if (status != null && status.length() > 0) {
                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        dismissImmediately();
        overlay = buildOverlay(activity, mark, status, maskType);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (autoDismiss) {
            handler.postDelayed(dismissTask, AUTO_DISMISS_MS);
        }
    }

    private FrameLayout buildOverlay(Activity activity, String mark, String status, SVProgressHUDMaskType maskType) {
        FrameLayout root = new FrameLayout(activity);
        if (maskType == SVProgressHUDMaskType.Black) {
            root.setBackgroundColor(0x66000000);
            root.setClickable(true);
        }

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(activity, 16);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(activity, 100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(dp(activity, 8));
        box.setBackground(bg);

        if (mark == null) {
            box.addView(new ProgressBar(activity));
        } else {
            TextView markView = new TextView(activity);
            markView.setText(mark);
            markView.setTextColor(Color.WHITE);
            markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            markView.setGravity(Gravity.CENTER);
            box.addView(markView);
        }
        if (status != null && status.length() > 0) {
            TextView text = new TextView(activity);
            text.setText(status);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, dp(activity, 8), 0, 0);
            box.addView(text);
        }
        root.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static Activity findActivity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    private static int dp(Context ctx, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                ctx.getResources().getDisplayMetrics());
    }
}
