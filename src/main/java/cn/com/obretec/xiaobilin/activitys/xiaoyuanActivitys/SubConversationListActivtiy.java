/*
 * Shows the sub-conversation list layout under the shared title bar. Its left button closes the
 * screen and its center shows the message-list title. The right button gets a search icon and an
 * empty click handler, then is hidden.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseFragmentActivity;

public class SubConversationListActivtiy extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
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
        // The title text is fixed here rather than taken from the starting intent.
        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText("消息列表");


        final ImageView addSoming= (ImageView) findViewById(R.id.title_label_rightview);
        addSoming.setImageResource(R.mipmap.sousuo);
        addSoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        // INVISIBLE still reserves the button's space in the title layout, unlike GONE, so its
        // click handler never fires while hidden.
        addSoming.setVisibility(View.INVISIBLE);
    }

}
