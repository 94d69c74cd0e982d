/*
 * A chat screen whose title and conversation type come from the URI in the launching intent. The
 * back arrow closes it, and for discussions only, a right-hand icon opens the member list.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseFragmentActivity;

import io.rong.imlib.model.Conversation;

/**
 * A chat, opened by RongIM through rong://<package>/conversation/<type>?targetId=…&title=…; a
 * discussion's chat leads to its member list.
 */
public class ConversationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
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
        // The intent has to carry data. The title is the URI's "title" query parameter, and its
        // last path segment names the conversation type.
        final Uri uri = getIntent().getData();
        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText(uri.getQueryParameter("title"));

        // Only a URI ending in the discussion type's name gets the icon set and wired; other types
        // leave the right view as the layout has it.
        if (Conversation.ConversationType.DISCUSSION.getName().equals(uri.getLastPathSegment())) {
            ImageView members = (ImageView) findViewById(R.id.title_label_rightview);
            members.setImageResource(R.mipmap.xy_title_contact);
            members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConversationActivity.this, Xiaoyuan_DiscussionUserList_Activity.class);
                    // The member list receives the discussion id from the URI's targetId
                    // parameter, under the "mTargetId" extra.
                    intent.putExtra("mTargetId", uri.getQueryParameter("targetId"));
                    startActivity(intent);
                }
            });
        }
    }

}
