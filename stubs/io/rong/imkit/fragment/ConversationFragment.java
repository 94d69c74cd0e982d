/*
 * Stand-in for RongCloud IM's conversation (chat) view (a chat service, not rebuilt here): a plain
 * list of the messages the RongIM stand-in keeps for the conversation that the activity's uri
 * names (rong://<package>/conversation/<type>?targetId=…), oldest first, as "sender: text".
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Shows the stored messages only as read-only text rows, with no bar for typing and sending,
 * unlike the RongCloud IM library's conversation fragment, which includes a message input.
 */
public class ConversationFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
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
        Uri uri = getActivity().getIntent().getData();
        for (Conversation conversation : RongIM.getInstance().getConversations()) {
            if (conversation.getConversationType().getName().equals(uri.getLastPathSegment())
                    && conversation.getTargetId().equals(uri.getQueryParameter("targetId"))) {
                for (Message message : conversation.getMessages()) {
                    adapter.add(ConversationListFragment.textOf(message));
                }
            }
        }
    }
}
