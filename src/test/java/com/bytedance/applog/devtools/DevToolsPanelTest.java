/*
 * Robolectric tests of how the devtools panel opens and closes. The provider adds the floating
 * ball to a resumed activity, show opens the panel on the status tab with five tab buttons, and
 * the chosen tab is saved in shared preferences and reused by the next panel. BACK closes the
 * panel, and a second background tap during the close animation does not close it twice or leave
 * an extra dialog counted.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevToolsPanelTest {

    @Test
    public void providerShowsBallAndPanelOpensWithTabsRemembersTabAndClosesOnBack() throws Exception {
        DevToolsTestSupport.startProvider();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean ball = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            // |= keeps the flag true once any child is the ball.
            ball |= content.getChildAt(i) instanceof FloatingEntryView;
        }
        assertTrue("a resumed activity gets the floating ball", ball);

        AppLogDevTools.show();
        idle(0);
        View decor = activity.getWindow().getDecorView();
        int[] tabs = {R.id.nav_status, R.id.nav_event, R.id.nav_log, R.id.nav_setting, R.id.nav_net};
        for (int tab : tabs) {
            assertTrue(decor.findViewById(tab).isShown());
        }
        assertTrue(decor.findViewById(R.id.statusFragment).isShown());

        decor.findViewById(R.id.nav_log).performClick();
        assertTrue(decor.findViewById(R.id.logFragment).isShown());
        assertEquals(View.GONE, decor.findViewById(R.id.statusFragment).getVisibility());
        // A tab click saves its name under nav_btn in the devtools_cache preferences, which the
        // next panel reads.
        assertEquals("log", activity.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE)
                .getString("nav_btn", null));

        // Both key-down and key-up are sent, making a full BACK press, before the panel is
        // expected to close.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // idle(400) gives the closing animation time to remove box_root from the window.
        idle(400);
        assertNull("BACK closes the panel", decor.findViewById(R.id.box_root));

        // the next panel opens on the tab chosen last
        MessageDialog next = new MessageDialog(new DevToolsPanel());
        next.show();
        idle(0);
        // A parent shows the new panel is attached, and it must open on the log tab saved above.
        assertNotNull(next.getView().getParent());
        assertTrue(next.getView().findViewById(R.id.logFragment).isShown());
        assertEquals(View.GONE, next.getView().findViewById(R.id.statusFragment).getVisibility());
    }

    @Test
    public void aSecondTapOnTheBackgroundWhileThePanelSlidesOutClosesItOnce() throws Exception {
        DevToolsTestSupport.startProvider();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The count before showing is the baseline the closed panel must return to.
        int dialogs = MessageDialog.helper.getDialogCount();
        AppLogDevTools.show();
        idle(0);
        View background = activity.getWindow().getDecorView().findViewById(R.id.box_root);
        background.performClick();
        // Only 100 ms pass, so the second tap lands while the panel is still sliding out.
        idle(100);
        background.performClick();
        idle(400);
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.box_root));
        assertEquals("the closed panel counts as no dialog", dialogs, MessageDialog.helper.getDialogCount());
    }

    /**
     * Delegates to the shared support helper so calls read the same as in DevToolsJobsTest.
     */
    private static void idle(long millis) {
        DevToolsTestSupport.idle(millis);
    }
}
