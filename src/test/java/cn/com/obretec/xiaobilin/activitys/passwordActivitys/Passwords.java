package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;

/** Test helpers for the password screens: an account no other test uses, a login try, the status box text. */
final class Passwords {
    static final String PHONE = "13900000005", PASSWORD = "parent123";

    private Passwords() {
    }

    /** Tries the password on the login form: the screen it started, or null when refused. */
    static Intent login(LoginActivity login, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.email)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        StandIn.await(() -> login.isFinishing() || ((EditText) login.findViewById(R.id.password)).getError() != null);
        return login.isFinishing() ? shadowOf(login).getNextStartedActivity() : null;
    }

    /** Whether the screen's window shows the text (the status box lies over the content). */
    static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
