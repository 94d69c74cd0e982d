// Stand-in for the NiceSpinner library (org.angmarch.views), written from this app's calls: a
// TextView that shows the selected item of a list and opens a drop-down list of the items when
// tapped; picking one selects it and sets it as the text (so text watchers hear of it).
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {

    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showDropDown();
                }
            }
        });
    }

    /** The items are shown by their toString(); the first one is selected. */
    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        if (dataset != null) {
            items.addAll(dataset);
        }
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void showDropDown() {
        if (getWindowToken() == null) {
            // Not on screen yet: open once the spinner is attached.
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    removeOnAttachStateChangeListener(this);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showDropDown();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                setText(String.valueOf(items.get(position)));
                popup.dismiss();
            }
        });
        popup.show();
    }
}
