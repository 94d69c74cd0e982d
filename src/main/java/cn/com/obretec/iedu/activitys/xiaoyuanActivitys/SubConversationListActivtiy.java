/*
 * Sets up a message-list screen the same way: it inflates its own layout, then fills in the shared
 * title bar. The left image closes the screen, the centre text reads "消息列表", and the right image
 * shows a search icon.
 */
package cn.com.obretec.iedu.activitys.xiaoyuanActivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.iedu.R;
import cn.com.obretec.iedu.activitys.BaseFragmentActivity;

public class SubConversationListActivtiy extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
        // Called after the layout is set, since initTitle finds its views by id in that layout.
        initTitle();
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        ImageView leftimageview = (ImageView) findViewById(R.id.title_label_leftview);
        leftimageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes this activity and returns to the previous screen.
                finish();
            }
        });
        TextView centerview = (TextView) findViewById(R.id.title_label_centerview);
        centerview.setText("消息列表");
        ImageView rightview = (ImageView) findViewById(R.id.title_label_rightview);
        rightview.setImageResource(R.mipmap.sousuo);
        // Unlike the other conversation screen, this search icon stays visible, and tapping it has
        // no effect.
        rightview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
    }

}
