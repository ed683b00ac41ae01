/*
 * Robolectric tests of the banner adapter against the ad SDK: the two-step start-then-request
 * flow, id checks, click and close reporting, the hold-off after a close, SDK errors and timeouts.
 * Every adapter built by banner shares one container, one AdzConfig and the heard list, which
 * records listener events in order as short strings.
 */
package com.jh.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdzConfig;
import com.jh.listener.AdapterListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliBannerAdTest {
    private final List<String> heard = new ArrayList<>();
    private final AdzConfig adzConfig = new AdzConfig();
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        // AdSdkManager is a process-wide singleton, so its close time and private init flag are
        // reset before each test. With init left true, the first request would load an ad instead
        // of starting the SDK.
        AdSdkManager.closeBannerTime = 0;
        Field init = AdSdkManager.class.getDeclaredField("init");
        init.setAccessible(true);
        init.set(AdSdkManager.getInstance(), false);
        activity = Robolectric.setupActivity(Activity.class);
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    private AliBannerAd banner(String adIdVals) {
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = AliBannerAd.ADPLAT_ID;
        platConfig.adIdVals = adIdVals;
        return new AliBannerAd(container, activity, adzConfig, platConfig, new AdapterListener() {
            public void onRequestAdSuccess() { heard.add("success"); }
            public void onRequestAdFail(String error) { heard.add("fail:" + error); }
            public void onShowAd() { heard.add("show"); }
            public void onClickAd() { heard.add("click"); }
            public void onCloseAd() { heard.add("close"); }
        });
    }

    /** The first request starts the SDK, the second loads; then the SDK answers. */
    private ViewGroup showBanner() {
        AliBannerAd ad = banner("appid,pid");
        assertFalse(ad.startRequestAd());
        assertTrue(ad.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        // The container's first child is the banner wrapper, and the wrapper's first child is the
        // bar; the close test clicks the bar's child 1.
        return (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void requestStartsTheSdkThenShowsTheBannerCentred() {
        ViewGroup bar = showBanner();
        assertEquals(Arrays.asList("success", "show"), heard);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // Two children, and the close test clicks index 1 to close the banner.
        assertEquals(2, bar.getChildCount());
    }

    @Test
    public void adIdsWithoutAppidAndPidAnswerFalse() {
        // An empty value, a lone appid, or an empty appid or pid each refuse the request.
        for (String ids : new String[] {"", "appid", "appid,", ",pid"}) {
            assertFalse(ids, banner(ids).startRequestAd());
        }
        // Bad ids are rejected before the SDK is started.
        assertFalse(AdSdkManager.getInstance().isInit());
    }

    @Test
    public void clickIsHeard() {
        showBanner().performClick();
        assertEquals("click", heard.get(heard.size() - 1));
    }

    @Test
    public void closeEmptiesTheContainerAndHoldsOffRequests() {
        showBanner().getChildAt(1).performClick();
        assertEquals("close", heard.get(heard.size() - 1));
        assertEquals(0, container.getChildCount());
        // The close stamps closeBannerTime with the current time.
        assertTrue(System.currentTimeMillis() - AdSdkManager.closeBannerTime < 1000);
        // banCloseTime is still 0 here, under the 15-second floor, so it counts as 60 seconds and
        // a request right after the close is refused.
        assertFalse(banner("appid,pid").startRequestAd());
    }

    @Test
    public void closeIntervalUnder15SecondsCountsAs60() {
        // Starts the SDK directly, so the requests below are judged on the close interval alone.
        AdSdkManager.getInstance().init(activity, "appid");
        // Worked case with the last close 30 seconds ago: 10 is under 15 and counts as 60, so 30 <
        // 60 refuses the request. 20 stands as it is, so 30 > 20 allows it.
        AdSdkManager.closeBannerTime = System.currentTimeMillis() - 30000;
        adzConfig.banCloseTime = 10;
        assertFalse(banner("appid,pid").startRequestAd());
        adzConfig.banCloseTime = 20;
        assertTrue(banner("appid,pid").startRequestAd());
    }

    @Test
    public void sdkErrorIsHeardWithItsMessage() {
        // The first adapter only starts the SDK with appid and reports nothing.
        assertFalse(banner("appid,pid").startRequestAd());
        // A different appid still makes the request, and the SDK's error reaches the listener as
        // the failure text.
        assertTrue(banner("other,pid").startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail:appId other is not the initialised one"), heard);
    }

    @Test
    public void timeoutFinishesTheAdapterSoALateAdIsDropped() {
        AliBannerAd ad = banner("appid,pid");
        ad.startRequestAd();
        assertTrue(ad.startRequestAd());
        // The timeout finishes the adapter before the SDK answers, so the result that idling
        // delivers neither adds a view nor reaches the listener.
        ad.requestTimeOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertTrue(heard.isEmpty());
    }
}
