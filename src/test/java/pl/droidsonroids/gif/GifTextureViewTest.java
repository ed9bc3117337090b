/*
 * Checks GifTextureView under Robolectric: a view inflated from the gif_texture_view layout must
 * be non-opaque and show its frames in order, and a view built without attributes must start no
 * render thread.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifTextureViewTest {
    @Test
    public void layoutViewShowsTheFramesInOrder() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("gif_texture_view", "layout", activity.getPackageName()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        GifTextureView view = (GifTextureView) content.getChildAt(0);
        assertFalse(view.isOpaque());

        // Records the top-left colour of each new mFrame, folding repeats, until three colours are
        // seen or five seconds pass; the sleep gives the render thread time between idles, and
        // each idle runs the posted frame updates.
        List<Integer> colours = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (colours.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.mFrame != null) {
                int colour = view.mFrame.getPixel(0, 0);
                if (colours.isEmpty() || colours.get(colours.size() - 1) != colour) colours.add(colour);
            }
            Thread.sleep(10);
        }
        content.removeAllViews(); // stops its thread before the next test
        assertEquals(Arrays.asList(Color.RED, Color.BLUE, Color.RED), colours);
    }

    @Test
    public void viewWithoutGifSourceStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With null attributes the gifSource is 0, so attaching starts no RenderState and no frame
        // is ever set.
        GifTextureView view = new GifTextureView(activity, null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.mRenderState);
        assertNull(view.mFrame);
    }
}
