package cn.com.obretec.xiaobilin.activitys;

/**
 * Base of the screens that host fragments (contacts, conversations); same duties as BaseActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
