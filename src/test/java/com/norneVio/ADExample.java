/*
 * Runs both agents through one load and open of each ad kind on a single activity and prints every
 * param's final status and open result. It then shows the GIF layout and prints a few decoded
 * frames. Setting ShadowLog.stream sends the log lines, the ADManager statistics among them, to
 * standard output.
 */
package com.norneVio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.norneVio.ADAgents.AdViewAgent;
import com.norneVio.ADAgents.GoogleADAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import pl.droidsonroids.gif.GifTextureView;

/**
 * The game's part, run under Robolectric: each agent is handed an activity and its app id, then
 * loads and opens its ads. Run it with mvn -B -ntp test -Dtest=ADExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ADExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (BaseADAgent agent : new BaseADAgent[]{new AdViewAgent(), new GoogleADAgent()}) {
            agent.init(activity);
            agent.loadAdSource(new ADSourceParam("example-app"));
            ADParam splash = new ADParam(1, "splash-unit");
            ADParam banner = new ADParam(2, "banner-unit");
            ADParam interstitial = new ADParam(3, "interstitial-unit");
            ADParam video = new ADParam(4, "video-unit");
            // Only AdViewAgent takes the splash; for GoogleADAgent the splash param stays
            // untouched and prints as NONE with a null open result.
            if (agent instanceof AdViewAgent) agent.loadSplash(splash);
            agent.loadBanner(banner);
            agent.loadIntersitial(interstitial);
            agent.loadVideo(video);
            // One idle delivers all four load answers before any open, since the tests expect
            // opens of unloaded ads to fail.
            shadowOf(Looper.getMainLooper()).idle();
            if (agent instanceof AdViewAgent) agent.openSplash(splash);
            agent.openBanner(banner);
            agent.openIntersitial(interstitial);
            agent.openVideo(video);
            // past the splash's display time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (ADParam param : new ADParam[]{splash, banner, interstitial, video}) {
                System.out.println(agent.getAgentName() + " id=" + param.getId() + " status=" + param.getStatus()
                        + " openResult=" + param.getOpenResult());
            }
        }

        // The layout is looked up by name at run time; its GifTextureView starts its decoding
        // thread when attached, if it has a gifSource.
        activity.setContentView(activity.getResources().getIdentifier("gif_texture_view", "layout", activity.getPackageName()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The frame the view keeps to draw: Robolectric gives a TextureView no surface to draw on.
        Field shown = GifTextureView.class.getDeclaredField("mFrame");
        shown.setAccessible(true);
        // Each round sleeps so the render thread can post a frame, then idles so the post runs and
        // sets mFrame; the printout shows the frame's size and its top-left pixel as ARGB hex.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap frame = (Bitmap) shown.get(content.getChildAt(0));
            System.out.printf("gif frame %dx%d colour #%08X%n", frame.getWidth(), frame.getHeight(), frame.getPixel(0, 0));
        }
    }
}
