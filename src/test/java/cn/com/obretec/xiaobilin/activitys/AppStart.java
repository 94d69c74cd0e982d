/*
 * Runs the app once end to end and records what each screen shows. start launches the StandIn
 * server, builds the launcher activity, signs in through StandIn.login, then opens MainActivity
 * from the started intent and visits every tab; show, printTexts and screenshot dump each screen's
 * visible texts to standard output and its drawing to a PNG. The looper is settled after each step
 * so server replies reach the screens before they are read.
 */
package cn.com.obretec.xiaobilin.activitys;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start command (README "Start"), not a test: runs the app from its launcher under Robolectric
 * against the stand-in server, logs in with a seeded account (-Dstart.user, -Dstart.password), prints
 * the texts of each screen and writes screenshots to target/start (-Dstart.out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.start();
        System.out.println("stand-in server: " + System.getProperty("xiaobilin.server"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the package's launch intent, so this follows
        // whatever activity the manifest marks; setup runs it through create, start, resume and
        // visible.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StandIn.settle(300);
        show("1 " + login.getClass().getSimpleName(), login.getWindow().getDecorView(), "1-login");

        String user = System.getProperty("start.user", "13900000001");
        // The cast expects the launcher to be LoginActivity; another launcher throws
        // ClassCastException here. next is null when no screen starts within StandIn.await's 10 s.
        Intent next = StandIn.login((LoginActivity) login, user, System.getProperty("start.password", "parent123"));
        // The refused form is captured before the assertion fails, so its error text is still
        // printed.
        if (next == null) {
            show("login refused", login.getWindow().getDecorView(), "1-login-refused");
        }
        assertNotNull("the login opened no screen", next);
        System.out.println("logged in as " + user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow().getDecorView(), "2-dialog");
            dialog.dismiss();
        }
        // Files are numbered from 3, after 1 for login and 2 for the dialog: tab 0 is saved as
        // 3-tab0.png, tab 2 as 5-tab2.png.
        for (int i = 0; i < main.mVP.getAdapter().getCount(); i++) {
            main.mVP.setCurrentItem(i, false);
            StandIn.settle(1500);
            Fragment page = (Fragment) main.mVP.getAdapter().instantiateItem(main.mVP, i);
            System.out.println();
            System.out.println("== " + (i + 3) + " MainActivity, tab " + main.mVP.getAdapter().getPageTitle(i));
            printTexts(page.getView());
            printTexts(main.findViewById(R.id.tabs));
            screenshot(main.getWindow().getDecorView(), (i + 3) + "-tab" + i);
        }
    }

    private static void show(String title, View root, String file) throws Exception {
        System.out.println();
        System.out.println("== " + title);
        printTexts(root);
        screenshot(root, file);
    }

    /** The texts the user sees, in layout order (an empty field shows its hint in brackets). */
    private static void printTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped with their whole subtree, matching what the user
        // sees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                // A text field with a transformation method, such as a password field, prints one
                // bullet per character: a 9-character password becomes nine bullets in brackets.
                // Text and hint are exclusive; an error is added after either.
                texts.add(tv instanceof EditText && tv.getTransformationMethod() != null ? "[" + "•".repeat(tv.length()) + "]" : tv.getText().toString());
            } else if (tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
            if (tv.getError() != null) {
                texts.add("! " + tv.getError());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // createBitmap throws when the root has zero width or height, so the view must be laid out
        // before this.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The host draws no frames of its own: this first one starts the images' cross-fades (Glide's 300 ms),
        // which the second shows finished.
        root.draw(new Canvas(bitmap));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // The white fill clears the first frame, so the second draw is not blended over it.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file.getPath());
    }
}
