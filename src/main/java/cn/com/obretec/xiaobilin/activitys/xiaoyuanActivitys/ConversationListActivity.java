/*
 * Shows the conversation list screen and lets the user create a discussion group in two steps. The
 * title bar's right button opens a popup menu, and picking an item opens a dialog asking for a
 * group name. A non-empty name is kept in inputStr, then a member picker screen is started for a
 * result with request code 1001. When that screen returns RESULT_OK, its comma-separated "back"
 * extra is split into member ids and passed with the kept name to RongIM to create the discussion
 * chat. Success or the error message is shown as a toast.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseFragmentActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Arrays;

public class ConversationListActivity extends BaseFragmentActivity {

    /**
     * Group name typed in the dialog. It must be set before the picker returns, because
     * onActivityResult reads it as the discussion name.
     */
    private String inputStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        initTitle();
    }


    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView btn = (ImageView) findViewById(R.id.title_label_leftview);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText("会话");


        // Declared final so the click listener below can anchor the popup menu to this button.
        final ImageView addSoming= (ImageView) findViewById(R.id.title_label_rightview);
        addSoming.setImageResource(R.mipmap.creategroup);
        addSoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ConversationListActivity.this, addSoming);

                popup.getMenuInflater()

                        .inflate(R.menu.xiaoyuan_creategroup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override

                    public boolean onMenuItemClick(MenuItem item) {
                        // The clicked item is not checked, so every menu item leads to the same
                        // name dialog.
                        createRoom();
                        return true;

                    }

                });

                popup.show();

            }

        });

    }
//创建讨论组
    private void createRoom() {
        final EditText et = new EditText(ConversationListActivity.this);
        new AlertDialog.Builder(ConversationListActivity.this).setTitle("请输入讨论组名称")
                .setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputStr = et.getText().toString();

                // Only an exactly empty string is rejected, so a name made only of spaces still
                // passes.
                if (inputStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "名称不能为空！16908297",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    // Tells the picker it is in "create" mode; the chosen ids come back in its
                    // "back" extra.
                    intent.putExtra("type", "create");
                    intent.setClass(ConversationListActivity.this, Xiaoyuan_DiscussionAddUser_Activity.class);

                    startActivityForResult(intent, 1001);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    //创建讨论组后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives no RESULT_OK, so no group is created and inputStr is left as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // For example, a "back" value of "a,b,c" gives the member list [a, b, c].
                    String[] temp = data.getExtras().getString("back").split(",");
                    // Both callbacks only report the outcome to the user as a toast on this
                    // screen.
                    RongIM.getInstance().createDiscussionChat(ConversationListActivity.this, Arrays.asList(temp), inputStr, new RongIMClient.CreateDiscussionCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(ConversationListActivity.this, "创建成功!", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Toast.makeText(ConversationListActivity.this, "onError : " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

}
