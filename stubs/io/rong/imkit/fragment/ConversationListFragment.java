/*
 * Stand-in for RongCloud IM's conversation list (a chat service, not rebuilt here): a plain list of
 * the conversations the RongIM stand-in keeps, most recent first, each with its title and latest
 * text. The uri's query parameters name the conversation types to show; without any, all show.
 * A tap on a row opens that conversation (RongIM.startConversation).
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<Conversation> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Each row shows only a title and the latest text, while rows in the RongCloud IM
        // library's list also show a portrait, the time and an unread count.
        adapter = new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(titleOf(conversation));
                ((TextView) view.findViewById(android.R.id.text2)).setText(latestTextOf(conversation));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = adapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), titleOf(conversation));
            }
        });
        RongIM.getInstance().addConversationObserver(refresh);
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeConversationObserver(refresh);
        adapter = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Conversation conversation : RongIM.getInstance().getConversations()) {
            if (shows(conversation.getConversationType())) {
                adapter.add(conversation);
            }
        }
    }

    private boolean shows(Conversation.ConversationType type) {
        if (uri == null || uri.getQueryParameterNames().isEmpty()) {
            return true;
        }
        // Only the parameter names count here and their values are ignored, whereas in the
        // RongCloud IM library a value of "true" folds all conversations of that type into one
        // aggregated row.
        return uri.getQueryParameterNames().contains(type.getName());
    }

    private static String titleOf(Conversation conversation) {
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            return conversation.getConversationTitle();
        }
        return nameOf(conversation.getTargetId());
    }

    private static String latestTextOf(Conversation conversation) {
        Message message = conversation.getLatestMessage();
        return message == null ? "" : textOf(message);
    }

    /** "sender: text" for a text message, else "". */
    static String textOf(Message message) {
        if (!(message.getContent() instanceof TextMessage)) {
            return "";
        }
        return nameOf(message.getSenderUserId()) + ": " + ((TextMessage) message.getContent()).getContent();
    }

    private static String nameOf(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
    }
}
