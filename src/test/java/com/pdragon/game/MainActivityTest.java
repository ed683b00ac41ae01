/*
 * Launches MainActivity end to end and checks that it registers itself, shows the login dialog and
 * ends with the banner on screen.
 */
package com.pdragon.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.jh.ali.AdSdkManager;
import com.pdragon.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsTheLoginDialogAndTheBanner() {
        // Another test class in the same JVM could leave a recent close in this static, which
        // would hold off the banner.
        AdSdkManager.closeBannerTime = 0;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, UserApp.curApp().getMainAct());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The banner container holds exactly one child: the shown banner.
        assertEquals(1, ((ViewGroup) root.getChildAt(0)).getChildCount());
        // The last toast confirms that show was the final banner event.
        assertEquals("banner shown", ShadowToast.getTextOfLatestToast());
    }
}
