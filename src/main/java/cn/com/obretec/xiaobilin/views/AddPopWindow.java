package cn.com.obretec.xiaobilin.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.obretec.xiaobilin.R;

/**
 * The menu that drops down under the contacts screen's "+" button; its one entry, 发起讨论组, goes to
 * the listener given in setOnClickListener.
 */
public class AddPopWindow extends PopupWindow {

    private final View content;
    private View.OnClickListener onClickListener;

    public AddPopWindow(Activity context) {
        content = LayoutInflater.from(context).inflate(R.layout.xyb_add_popup, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        content.findViewById(R.id.add_discussion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /** Shows the menu under parent, or closes it when it is open. */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent, 0, 0);
        }
    }
}
