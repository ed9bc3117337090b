/*
 * Drives AdViewAgent under Robolectric through init, splash, interstitial, banner and video,
 * checking each ADParam's status, open result and click count. setUp binds every test's agent to a
 * fresh activity and a source with app id "app", so loads succeed until a test swaps in a source
 * with an empty app id, after which loads fail. Posted answers only run when a test idles the main
 * looper, which lets each test check a status both before and after an answer arrives. The static
 * helpers are shared with GoogleADAgentTest.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewAgentTest {
    private Activity activity;
    private ViewGroup content;
    private AdViewAgent agent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's content view, where the tests expect the agent to add its ad containers
        // as children.
        content = activity.findViewById(android.R.id.content);
        agent = new AdViewAgent();
        agent.init(activity);
        agent.loadAdSource(new ADSourceParam("app"));
    }

    /**
     * Runs every task queued on the main looper, so posted load answers and callbacks land before
     * the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the messages logged under the ADManager tag, so a test can look for the onADTJ line
     * of one id, type and result.
     */
    static List<String> adManagerLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) lines.add(item.msg);
        return lines;
    }

    /**
     * The activity's agent has asked for all the permissions in one call; an agent whose
     * permissions are all granted asks for none.
     */
    static void assertInitRequestsMissingPermissionsOnce(Activity activity, BaseADAgent agent, String... permissions) {
        // The last request on the given activity comes from the setUp agent's init; it must use
        // request code 100 and list the permissions in the given order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);

        // Granting the permissions app-wide first means the new activity's init finds none
        // missing, so a null last request shows the agent asks only for what is absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        agent.init(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void initRequestsTheMissingPermissionsOnce() {
        assertInitRequestsMissingPermissionsOnce(activity, new AdViewAgent(), Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void splashShowsUntilItClosesAndReusesItsContainer() {
        // Opening a splash that was never loaded must record a failed open, false rather than
        // null.
        ADParam neverLoaded = new ADParam(9, "splash");
        agent.openSplash(neverLoaded);
        assertEquals(false, neverLoaded.getOpenResult());

        ADParam param = new ADParam(1, "splash");
        agent.loadSplash(param);
        // The load itself, before any idle, puts one container in the content view holding one
        // child with a white background; only the load answer waits for the idle.
        assertEquals(1, content.getChildCount());
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertEquals(Color.WHITE, ((ColorDrawable) container.getChildAt(0).getBackground()).getColor());
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        agent.openSplash(param);
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        // A click on the shown child counts once; after five seconds of looper time the splash is
        // closed and its container emptied.
        container.getChildAt(0).performClick();
        assertEquals(1, param.getClickCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertEquals(0, container.getChildCount());

        // With an empty app id the next load fails, and the container from the first load is
        // reused instead of a second one being added, then emptied once the failure is delivered.
        agent.loadAdSource(new ADSourceParam(""));
        ADParam failed = new ADParam(2, "splash");
        agent.loadSplash(failed);
        assertSame(container, content.getChildAt(0));
        assertEquals(1, content.getChildCount());
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(ADParam.Status.LOAD_FAIL, failed.getStatus());
        agent.openSplash(failed);
        assertEquals(false, failed.getOpenResult());
    }

    @Test
    public void interstitialOpensOnceLoaded() {
        ADParam param = new ADParam(1, "instl");
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        // Running one task delivers the opened callback with openResult true; the following idle
        // delivers the close.
        agent.openIntersitial(param);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        assertEquals(true, param.getOpenResult());
        idle();
        assertEquals(ADParam.Status.CLOSED, param.getStatus());

        ADParam neverLoaded = new ADParam(2, "instl");
        agent.openIntersitial(neverLoaded);
        assertEquals(false, neverLoaded.getOpenResult());

        agent.loadAdSource(new ADSourceParam(""));
        ADParam failed = new ADParam(3, "instl");
        agent.loadIntersitial(failed);
        idle();
        assertEquals(ADParam.Status.LOAD_FAIL, failed.getStatus());
    }

    @Test
    public void bannerOpensInItsContainerAndCloses() {
        ADParam param = new ADParam(1, "banner");
        // The container is added by the load itself and fills the parent's height.
        agent.loadBanner(param);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        // openBanner acts at once: status, open result and the one child are in place without an
        // idle.
        agent.openBanner(param);
        assertEquals(ADParam.Status.OPENED, param.getStatus());
        assertEquals(true, param.getOpenResult());
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(1, param.getClickCount());
        // Closing must remove the banner view, leaving the container in place but empty.
        agent.closeBanner(param);
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertEquals(0, container.getChildCount());

        ADParam neverLoaded = new ADParam(2, "banner");
        agent.openBanner(neverLoaded);
        assertEquals(false, neverLoaded.getOpenResult());
    }

    @Test
    public void videoPlaysThenRunsTheLoadThatWaited() {
        ADParam first = new ADParam(1, "pos");
        agent.loadVideo(first);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, first.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=1 type=load result=success"));

        ADParam second = new ADParam(2, "pos");
        // A load asked for while a video is open waits: the second param stays NONE until the open
        // finishes on idle, and only then loads.
        agent.openVideo(first);
        agent.loadVideo(second);
        assertEquals(ADParam.Status.NONE, second.getStatus());
        idle();
        assertTrue(adManagerLines().contains("onADTJ id=1 type=open result=success"));
        assertEquals(ADParam.Status.CLOSED, first.getStatus());
        assertEquals(true, first.getOpenResult());
        assertEquals(ADParam.Status.LOAD_SUCCESS, second.getStatus());
        // With no video open, a load answers at the next idle.
        ADParam other = new ADParam(4, "pos");
        agent.loadVideo(other);
        idle();
        assertEquals(ADParam.Status.LOAD_SUCCESS, other.getStatus());

        // Opening before the load's answer has been idled closes at once with a failed open.
        ADParam notReady = new ADParam(3, "pos");
        agent.loadVideo(notReady);
        agent.openVideo(notReady);
        assertEquals(ADParam.Status.CLOSED, notReady.getStatus());
        assertFalse(notReady.getOpenResult());

        agent.loadAdSource(new ADSourceParam(""));
        ADParam failed = new ADParam(5, "pos");
        agent.loadVideo(failed);
        idle();
        // notReady's own load still ends LOAD_SUCCESS even though the empty-app-id source was set
        // before the idle that delivers it, while the load asked for after the swap fails.
        assertEquals(ADParam.Status.LOAD_SUCCESS, notReady.getStatus());
        assertEquals(ADParam.Status.LOAD_FAIL, failed.getStatus());
        assertTrue(adManagerLines().contains("onADTJ id=5 type=load result=fail"));
    }
}
