/*
 * Drives GoogleADAgent under Robolectric with the helpers of AdViewAgentTest, checking statuses,
 * open results and the ADManager statistics lines. Ads come through Google Mobile Ads' AdView and
 * InterstitialAd, whose loads answer later on the main looper, so each test idles before checking
 * a load. In these tests a load fails for either of two reasons: the source has an empty app id,
 * or the ADParam has an empty unit code.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.AdViewAgentTest.adManagerLines;
import static com.norneVio.ADAgents.AdViewAgentTest.assertInitRequestsMissingPermissionsOnce;
import static com.norneVio.ADAgents.AdViewAgentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleADAgentTest {
    private Activity activity;
    private GoogleADAgent agent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        agent = new GoogleADAgent();
        agent.init(activity);
        agent.loadAdSource(new ADSourceParam("app"));
    }

    @Test
    public void initRequestsTheMissingPermissionsOnce() {
        // This agent asks for WRITE_CALENDAR in the third place, where AdViewAgent asks for coarse
        // location.
        assertInitRequestsMissingPermissionsOnce(activity, new GoogleADAgent(), Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void loadsNeedTheAppIdOfTheSource() {
        agent.loadAdSource(new ADSourceParam(""));
        ADParam withoutAppId = new ADParam(1, "unit");
        agent.loadIntersitial(withoutAppId);
        idle();
        assertEquals(ADParam.Status.LOAD_FAIL, withoutAppId.getStatus());

        // Replacing the source with a non-empty app id is enough for the next load to succeed, so
        // the source may change between loads.
        agent.loadAdSource(new ADSourceParam("app"));
        ADParam param = new ADParam(2, "unit");
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
    }

    @Test
    public void interstitialOpensOnceAfterItsLoad() {
        ADParam param = new ADParam(1, "unit");
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=load result=success"));
        // InterstitialAd.show posts the opened and closed callbacks as two separate tasks, so
        // running one task lets the test see OPENED before the close.
        agent.openIntersitial(param);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        assertEquals(true, param.getOpenResult());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=open result=success"));
        idle();
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        // show clears the interstitial's loaded flag, so a second open of the same load fails.
        agent.openIntersitial(param);
        assertEquals(false, param.getOpenResult());

        ADParam failed = new ADParam(2, "");
        agent.loadIntersitial(failed);
        idle();
        assertEquals(ADParam.Status.LOAD_FAIL, failed.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=2 type=load result=fail"));
        agent.openIntersitial(failed);
        assertEquals(false, failed.getOpenResult());
    }

    @Test
    public void bannerOpensAtTheBottomAndClosesOnce() {
        ADParam param = new ADParam(1, "unit");
        // The banner load reports LOAD_SUCCESS before any idle and places its container at the
        // bottom centre of the content view, matching ADManager's banner gravities.
        agent.loadBanner(param);
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        FrameLayout container = agent.mBannerAdContainer;
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(activity.findViewById(android.R.id.content), container.getParent());

        // With the status set to CLOSED, openBanner is expected to start a new load instead of
        // showing: after the idle the status is LOAD_SUCCESS and a load-success line is logged.
        param.setStatusClosed();
        agent.openBanner(param);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=load result=success"));
        // Opening now adds one AdView, but OPENED and the open statistics only follow the click,
        // since AdView reports opened from its click listener once loaded.
        agent.openBanner(param);
        idle();
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        assertEquals(true, param.getOpenResult());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=open result=success"));

        // Closing empties the container; closing a param that was never opened leaves its status
        // NONE.
        agent.closeBanner(param);
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertEquals(0, container.getChildCount());
        ADParam again = new ADParam(2, "unit");
        agent.closeBanner(again);
        assertEquals(ADParam.Status.NONE, again.getStatus());
    }

    @Test
    public void rewardedVideoOpensWhenLoaded() {
        ADParam beforeAnyLoad = new ADParam(5, "unit");
        // Opening a video before any load fails at once.
        agent.openVideo(beforeAnyLoad);
        assertEquals(false, beforeAnyLoad.getOpenResult());
        ADParam param = new ADParam(1, "unit");
        agent.loadVideo(param);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=load result=success"));
        // The rewarded open arrives in stages: after one task the status is OPENED while
        // openResult is still null, the next task sets it true, and the close follows on idle.
        agent.openVideo(param);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        assertNull(param.getOpenResult());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(true, param.getOpenResult());
        idle();
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=open result=success"));

        ADParam failed = new ADParam(2, "");
        agent.loadVideo(failed);
        idle();
        assertEquals(ADParam.Status.LOAD_FAIL, failed.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=2 type=load result=fail"));
        agent.openVideo(failed);
        assertEquals(false, failed.getOpenResult());

        ADParam destroyed = new ADParam(3, "unit");
        agent.loadVideo(destroyed);
        idle();
        // closeVideo on a loaded video makes the next open fail, yet a later load succeeds again.
        agent.closeVideo(destroyed);
        agent.openVideo(destroyed);
        assertEquals(false, destroyed.getOpenResult());
        ADParam reloaded = new ADParam(4, "unit");
        agent.loadVideo(reloaded);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, reloaded.getStatus());
    }
}
