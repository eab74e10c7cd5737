/*
 * Opens the full-screen image pager on the second of two images, then checks the current page, the
 * dot indicators and that one tap closes the pager. image() writes two small PNG files into the
 * cache directory. Their paths go to startImagePagerActivity with index 1 from a bare caller
 * activity, and the intent that caller fired is then started through AppHost. The test finds the
 * page actually on screen, waits for its picture to load and taps it.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BigImagePagerActivityTest {

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void showsTheImagesFromTheChosenOneAndClosesOnATap() throws Exception {
        String first = image("first.png"), second = image("second.png");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 makes the second path the page shown first; the trailing 0 and empty string are
        // passed as they stand.
        BigImagePagerActivity.startImagePagerActivity(caller, Arrays.asList(first, second), 1, 0, "");
        Activity viewer = AppHost.start(shadowOf(caller).getNextStartedActivity());

        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // There is one dot per image, and only the dot of the current page is selected.
        ViewGroup dots = viewer.findViewById(R.id.guideGroup);
        assertEquals(2, dots.getChildCount());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
        AppHost.idle(100);
        ImageView shown = null;
        // A ViewPager also keeps neighbouring pages as children, so the page on screen is the
        // child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i).findViewById(R.id.image);
        }
        // Copied into an effectively final local so the lambda below may read it.
        ImageView page = shown;
        // The drawable appears only once the image has loaded, so the test waits for it instead of
        // asserting at once.
        AppHost.waitFor("the image", () -> page.getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // Down and up at the same spot 50 ms apart make a tap rather than a drag or a long press;
        // the 500 ms idle lets any delayed tap handling run before the test checks that the viewer
        // is finishing.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle(500);
        assertTrue(viewer.isFinishing());
    }

    private static String image(String name) throws Exception {
        // Writes a blank 40 by 30 ARGB bitmap as a PNG into the app's cache directory and returns
        // its path, so the pager loads a real, readable file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
