/*
 * Tests UpdateTipDialogActivity under Robolectric. showDialog publishes a version on UpdateServer,
 * parses that catalogue entry into UpdateAppInfo, has UpdateTipDialogActivity.show start the
 * dialog, and builds the activity from the recorded Intent. The tests then check its texts and
 * views and click its buttons. They use waitFor where the work finishes later on the main looper,
 * such as the header image and the download.
 */
package com.qihoo.updatesdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainThread.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoosdk.entity.UpdateAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.UpdateServer;
import unnamed.CloseDrawable;
import unnamed.UpdateSdk;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipDialogActivityTest {

    private UpdateTipDialogActivity showDialog(Application app, String packageName) throws Exception {
        UpdateServer.start();
        UpdateSdk.getInstance().init(app, -1);
        // 2 × 1024 × 1024 bytes, which the dialog must show as 2.00M. publish also resets the
        // package's download count to 0.
        UpdateServer.publish(packageName, 3, "3.0", 2, new byte[2 * 1024 * 1024]);
        UpdateAppInfo appInfo = new UpdateAppInfo();
        // The app info is parsed straight from the catalogue entry, so it keeps update type 2
        // rather than whatever /update would answer.
        appInfo.parseJson(new org.json.JSONObject(UpdateServer.catalogue.get(packageName)));
        UpdateTipDialogActivity.show(app, "发现新版本", appInfo, 0);
        // show starts the activity from the Application. Robolectric only records the Intent, so
        // the test builds the activity from that Intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateTipDialogActivity.class, intent).setup().get();
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must show the text; no match and a duplicate both count as not shown.
        return found.size() == 1;
    }

    @Test
    public void showsAppInfoAndStartsUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final UpdateTipDialogActivity dialog = showDialog(app, "com.game.dialog");
        View root = dialog.getWindow().getDecorView();
        // These are the title passed to show, the version, the size, the catalogue's update
        // content and the later button's text.
        for (String text : new String[]{"发现新版本", "版本：3.0", "大小：2.00M", "修复问题，提升体验", "以后再说"}) {
            assertTrue(text, shows(root, text));
        }
        StateListDrawable close = (StateListDrawable) dialog.closeView.getDrawable();
        assertTrue(close.getCurrent() instanceof CloseDrawable);
        // The header bitmap arrives later, so the test waits for it before checking that it is 360
        // pixels wide.
        waitFor(() -> dialog.headerView.getDrawable() != null);
        assertEquals(360, ((BitmapDrawable) dialog.headerView.getDrawable()).getBitmap().getWidth());

        // Clicking update finishes the dialog, and once the download has run an activity is
        // started with a data Uri.
        dialog.updateButton.performClick();
        assertTrue(dialog.isFinishing());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void closeAndLaterDismiss() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateTipDialogActivity dialog = showDialog(app, "com.game.close");
        dialog.closeView.performClick();
        assertTrue(dialog.isFinishing());
        dialog = showDialog(app, "com.game.close");
        dialog.laterButton.performClick();
        assertTrue(dialog.isFinishing());
        // Showing the dialog the second time published again and reset the count, so 0 shows that
        // neither close nor later fetched the APK.
        assertEquals(Integer.valueOf(0), UpdateServer.downloads.get("com.game.close"));
    }
}
