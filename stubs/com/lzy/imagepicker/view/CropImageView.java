// Stand-in for the ImagePicker library (com.lzy.imagepicker), written from this app's calls: the
// app only names the crop frame's shape (CropImageView.Style) when it sets up ImagePicker.
package com.lzy.imagepicker.view;

public final class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
