package com.torrerio.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detection view needs a license; its frames are pushed as I420 video. */
@RunWith(RobolectricTestRunner.class)
public class AIDetectViewTest {

    @Test
    public void initNeedsALicense() {
        AIDetectView view = new AIDetectView(RuntimeEnvironment.getApplication());
        try {
            view.init();
            fail("initialised without a license");
        } catch (SecurityException expected) {
            // The license check is in force: there is no license on this host.
        }
    }

    @Test
    public void framesBecomeI420() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        byte[] video = AIDetectView.getYUVByBitmap(frame);
        assertEquals(460800, video.length);
        // White: full luma (235 in video range), neutral chroma (128) in both quarter planes.
        assertEquals(235, video[0] & 0xff);
        assertEquals(235, video[640 * 480 - 1] & 0xff);
        assertEquals(128, video[640 * 480] & 0xff);
        assertEquals(128, video[460800 - 1] & 0xff);
    }
}
