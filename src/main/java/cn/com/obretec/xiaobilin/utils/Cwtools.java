package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: dates and weeks, the soft keyboard, toasts, the app
 * version and resource ids by name.
 */
public class Cwtools {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The app's versionName, "" when the package cannot be read. */
    public static String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The date as "yyyy-MM-dd". */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Today's day of the week, 1 (Sunday) to 7 (Saturday). */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** The day of the week of date, "星期日".."星期六". */
    public static String getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The number of whole weeks from start to end. */
    public static int getWeeksBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (7L * 24 * 60 * 60 * 1000));
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The bundle's keys and values as text, for the log. */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle == null) return sb.toString();
        for (String key : bundle.keySet()) {
            sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
        }
        return sb.toString();
    }

    /** The id of the resource named name in an R class such as R.mipmap.class, 0 when there is none. */
    public static int getResId(String name, Class<?> rClass) {
        try {
            return rClass.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
