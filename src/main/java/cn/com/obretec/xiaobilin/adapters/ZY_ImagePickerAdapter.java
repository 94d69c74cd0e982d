package cn.com.obretec.xiaobilin.adapters;

import android.app.Activity;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * The picked images of the homework and feedback publish screens: the same grid as TZ_ImagePickerAdapter.
 */
public class ZY_ImagePickerAdapter extends TZ_ImagePickerAdapter {

    public ZY_ImagePickerAdapter(Activity activity, ArrayList<ImageItem> data, int maxImgCount) {
        super(activity, data, maxImgCount);
    }
}
