/*
 * Follows feedback from the about screen through to publication. The feedback button opens the
 * send screen, a tap on the picture grid's first cell starts the image picker, and the test
 * answers that request itself with a PNG written to the cache directory. It then enters text,
 * publishes, confirms the DialogPlus dialog, and waits for the following success dialog. At the
 * end the screen must finish and the server must hold a feedBack file under the compressed copy's
 * name. The two helpers find the topmost dialog view and end its exit animation so the next dialog
 * can appear.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Stored;

/** Feedback from the about screen: text and a picked picture are sent, uploaded and committed. */
@RunWith(RobolectricTestRunner.class)
public class WodeYijianTest {

    /** The DialogPlus shown last on the screen (it sits on top of the content). */
    private static View dialog(Wode_Yijian_SendYijian_Activity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // When no dialog is attached, the last child is the screen's own layout, so callers still
        // have to look for the views they expect.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Ends a dismissed DialogPlus's 300 ms fade-out at once. The in-process stand-in answers the three calls
     * sooner, and DialogPlus shows no dialog while another one is still on the screen.
     */
    private static void endAnimation(View v) {
        if (v.getAnimation() != null) {
            // Resetting the start time to 0 and asking for the transformation at the duration plus
            // 1 ms puts the animation past its end on this call, without waiting for real time.
            v.getAnimation().setStartTime(0);
            v.getAnimation().getTransformation(v.getAnimation().computeDurationHint() + 1, new Transformation());
        }
        // The helper recurses into every child because an animation can be set on a nested view
        // rather than on the dialog root.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            endAnimation(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void feedbackWithAPictureIsPublished() throws Exception {
        Me.login(Me.PARENT, Me.PARENT_PWD);
        Wode_About_Activity about = Pages.open(Wode_About_Activity.class, new Intent());
        about.findViewById(R.id.btn_fankui).performClick();
        Wode_Yijian_SendYijian_Activity screen = Pages.open(Wode_Yijian_SendYijian_Activity.class, shadowOf(about).getNextStartedActivity());

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs, and laying the grid out at 480 by 480 creates
        // its first cell for the click.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 480);
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        // A real 40 by 30 PNG is written so the screen has an existing image file to compress and
        // upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // receiveResult hands the screen the picker's result code and item list as if
        // ImageGridActivity had returned them.
        shadowOf(screen).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));

        ((EditText) screen.findViewById(R.id.content)).setText("希望增加夜间模式");
        screen.findViewById(R.id.title_label_rightview).performClick();
        // A short pause lets the confirmation dialog attach before it is read.
        StandIn.settle(100);
        View confirm = dialog(screen);
        confirm.findViewById(R.id.footer_confirm_button).performClick();
        endAnimation(confirm);

        // The success dialog is recognised by its ListView, whose first item after any headers
        // holds the success text; until then the lambda yields null.
        ListView done = StandIn.await(() -> {
            ListView list = Pages.find(dialog(screen), ListView.class);
            return list != null && "发布成功!".equals(list.getAdapter().getItem(list.getHeaderViewsCount())) ? list : null;
        });
        assertNotNull("no success message", done);
        dialog(screen).findViewById(R.id.footer_confirm_button).performClick();
        assertTrue(screen.isFinishing());
        // The uploaded name is feedback_tmp.png rather than the picked feedback.png, which shows
        // that the compressed copy was sent.
        assertTrue("not the compressed copy uploaded", Stored.rows("files").stream()
                .anyMatch(f -> f.get("busiType").getAsString().equals("feedBack") && f.get("fileName").getAsString().equals("feedback_tmp.png")));
    }
}
