package cn.com.obretec.xiaobilin.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.obretec.xiaobilin.R;

/**
 * Bottom popup to take a photo or pick one from the gallery; both buttons go to the given listener,
 * cancel or a touch outside closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
