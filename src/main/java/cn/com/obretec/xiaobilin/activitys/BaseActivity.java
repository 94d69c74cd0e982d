package cn.com.obretec.xiaobilin.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import cn.com.obretec.xiaobilin.MyActivityManager;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;

/**
 * Base of the app's screens: keeps the stored login at hand, records the current activity and hands
 * permission results on to the fragments.
 */
public class BaseActivity extends AppCompatActivity {
    /** The stored login ("Login"), or null before the first login. */
    protected Object_Login mLogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().setCurrentActivity(this);
        mLogin_object = new Gson().fromJson(AppSharedPreferences.getInstance(this).get("Login"), Object_Login.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * The layout's toolbar (R.id.toolbar) becomes the action bar; its text is the layout's own
     * title_label_centerview, so the action bar shows no title of its own.
     */
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Fragments ask through ActivityCompat.requestPermissions on this activity, whose result the support
     * library does not pass on: hand it to every fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
