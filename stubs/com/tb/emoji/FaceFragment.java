// Stand-in for the emoji library's FaceFragment (com.tb.emoji), written from this app's calls: an
// emoji panel, a grid of the emoji set with a delete key at the end. Taps go to the host activity (or
// parent fragment) when it is an OnEmojiClickListener. Instance() always gives the same panel, so
// the code can add it and later remove it with two Instance() calls.
package com.tb.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();
    }

    private static final String DELETE_KEY = "\u232B";

    private static FaceFragment instance;

    private OnEmojiClickListener listener;

    public static FaceFragment Instance() {
        if (instance == null) {
            instance = new FaceFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnEmojiClickListener) {
            listener = (OnEmojiClickListener) getParentFragment();
        } else if (context instanceof OnEmojiClickListener) {
            listener = (OnEmojiClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Emoji> emojis = EmojiUtil.getEmojiList();
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setBackgroundColor(0xFFF5F5F5);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        parent.getResources().getDisplayMetrics());
                cell.setPadding(0, pad, 0, pad);
                cell.setText(position < emojis.size() ? emojis.get(position).getUnicode() : DELETE_KEY);
                cell.setTextColor(0xFF333333);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < emojis.size()) {
                    listener.onEmojiClick(emojis.get(position));
                } else {
                    listener.onEmojiDelete();
                }
            }
        });
        return grid;
    }
}
