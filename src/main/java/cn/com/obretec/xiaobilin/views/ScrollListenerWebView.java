/*
 * onScrollChanged passes every scroll change on to the listener, if one is set through
 * setOnCustomScroolChangeListener.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

/** Web view that reports its scroll changes, so the page around it can react to reaching the end. */
public class ScrollListenerWebView extends AdvancedWebView {

    public interface ScrollInterface {
        /**
         * The arguments are the new and the old horizontal and vertical scroll offsets, in pixels.
         */
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface scrollInterface;

    public ScrollListenerWebView(Context context) {
        super(context);
    }

    public ScrollListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, before the listener sees the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }
}
