/*
 * Runs each hybrid screen's set-up as a fixed template and routes all clicks, long clicks,
 * list-item taps and worker-thread messages to abstract unify* handlers that subclasses implement.
 * onCreate first registers this activity with the shared ApplicationServiceInfo. It then calls the
 * five set-up steps in order, so views exist before data, data before listeners, and listeners
 * before loading starts. showProgress and dismissProgress share one lazily built progress HUD.
 */
package cn.com.obretec.xiaobilin.happywork;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import cn.com.obretec.xiaobilin.jiaoyuyun.utils.ApplicationServiceInfo;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.zalbera.service.base.SingletonFactory;

/**
 * Template base of the hybrid (web page) screens: onCreate runs the steps in order, and the
 * shared listeners hand every event to the unify* methods.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showProgress and reused after that; null means no HUD has been shown
     * yet.
     */
    private SVProgressHUD progress;

    protected final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            unifyOnClick(v);
        }
    };

    protected final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            unifyOnLongClick(v);
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }
    };

    protected final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            unifyOnItemClick(parent, view, position, id);
        }
    };

    protected final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            unifyOnItemLongClick(parent, view, position, id);
            // Same for list items: the item click does not also fire after a handled long press.
            return true;
        }
    };

    /** Messages sent here from worker threads reach unifyRefreshUI(what, obj) on the main thread. */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what becomes the request code and obj the payload, so senders choose the UI update
            // by message code.
            unifyRefreshUI(msg.what, msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any step runs, so code in the steps that reads the context from
        // ApplicationServiceInfo gets this screen.
        SingletonFactory.getInstance(ApplicationServiceInfo.class).setApplicationContext(this);
        onCreateFindView(savedInstanceState);
        onCreateInitData(savedInstanceState);
        onCreateAddListener(savedInstanceState);
        onCreateTaskAddView();
        onCreateTaskLoadData();
    }

    public void showProgress(String message) {
        if (progress == null) {
            progress = new SVProgressHUD(this);
        }
        // A second call while the HUD is showing reuses the same HUD and only changes its text.
        progress.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    public void dismissProgress() {
        // Does nothing when showProgress was never called.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /** Sets the layout and finds the views. */
    protected abstract void onCreateFindView(Bundle savedInstanceState);

    /** Reads the intent and prepares the data. */
    protected abstract void onCreateInitData(Bundle savedInstanceState);

    /** Adds the listeners. */
    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    /** Registers for messages. */
    protected abstract void onCreateTaskAddView();

    /** Starts the loads that follow the UI. */
    protected abstract void onCreateTaskLoadData();

    protected abstract void unifyOnClick(View v);

    protected abstract void unifyOnLongClick(View v);

    protected abstract void unifyOnItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract void unifyOnItemLongClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract void unifyRefreshUI(int requestCode, Object object);
}
