/*
 * Sets up a conversation screen: it inflates its layout, then fills in the shared title bar. The
 * left image closes the screen, the centre text reads "会话", and the right image shows a search
 * icon but is hidden.
 */
package cn.com.obretec.iedu.activitys.xiaoyuanActivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.iedu.R;
import cn.com.obretec.iedu.activitys.BaseFragmentActivity;

public class ConversationListActivity extends BaseFragmentActivity
{

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        // Must run after setContentView, because the title views are looked up in the inflated
        // layout, and findViewById would return null before it.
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
                // Ends this activity, so the user returns to whatever screen is below it in the
                // back stack.
                finish();
            }
        });
        TextView centertext = (TextView) findViewById(R.id.title_label_centerview);
        centertext.setText("会话");
        ImageView rightimageview = (ImageView) findViewById(R.id.title_label_rightview);
        rightimageview.setImageResource(R.mipmap.sousuo);
        rightimageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        // INVISIBLE rather than GONE keeps the icon's space in the title bar, so the centre text
        // stays where it would be with the icon shown.
        rightimageview.setVisibility(View.INVISIBLE);
    }
}
