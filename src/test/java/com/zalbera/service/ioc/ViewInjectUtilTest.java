/*
 * Builds an activity whose layout, views and one string resource are declared by annotations. It
 * checks that a single ViewInjectUtil.inject call in onCreate fills them all. Robolectric's setup
 * drives the activity through its lifecycle, so the fields are set by the time the checks run.
 */
package com.zalbera.service.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbera.service.ioc.annotation.LayoutInject;
import com.zalbera.service.ioc.annotation.ResourceInject;
import com.zalbera.service.ioc.annotation.ViewInject;
import com.zalbera.service.ioc.core.ResourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.obretec.xiaobilin.R;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectUtilTest {

    /**
     * The layout is set from this annotation, because onCreate never calls setContentView itself.
     */
    @LayoutInject(R.layout.activity_faxian_jiaoyuyun)
    public static class WebScreen extends Activity {
        /**
         * parentId makes the lookup go through the toolbar view, which the first check mirrors.
         */
        @ViewInject(value = R.id.title_label_centerview, parentId = R.id.toolbar)
        TextView title;
        @ViewInject(R.id.webView)
        View web;
        /**
         * Loaded as a string from the app's resources, not as a view.
         */
        @ResourceInject(type = ResourceType.String, value = R.string.app_name)
        String appName;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate. The views can only be found once the annotated layout is
            // in place.
            ViewInjectUtil.inject(this);
        }
    }

    /** An activity gets its layout set, its views found (in their parent when one is named) and its resources loaded. */
    @Test
    public void activityGetsItsLayoutViewsAndResources() {
        WebScreen screen = Robolectric.buildActivity(WebScreen.class).setup().get();
        assertSame(screen.findViewById(R.id.toolbar).findViewById(R.id.title_label_centerview), screen.title);
        assertSame(screen.findViewById(R.id.webView), screen.web);
        // The expected text is the app_name resource in the app's default strings.
        assertEquals("i教育", screen.appName);
    }
}
