/*
 * Adds the augmented-image fragment to a Robolectric activity and checks that its AR session
 * reports only images held in its reference database, which is filled from the app's assets. An
 * image placed with placeImage that the database lacks is not reported.
 */
package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.torrerio.hiar.ARAugmentedImage;
import com.torrerio.hiar.ARSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The fragment's session looks for the reference image from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AugmentedImageFragmentTest {

    @After
    public void resetWorld() {
        // Placed images and the camera pose live in static session state, so each test clears it;
        // without this, one test's images would show up in the next.
        com.huawei.hiar.ARSession.clearWorld();
    }

    @Test
    public void assetImageIsInTheSessionsDatabase() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AugmentedImageFragment fragment = new AugmentedImageFragment();
        // commitNow runs the fragment's lifecycle at once, so its scene view and session exist on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ARSession session = fragment.getArSceneView().getSession();

        // The device sees that image, and one the database does not hold, a metre ahead.
        com.huawei.hiar.ARPose ahead = com.huawei.hiar.ARPose.makeTranslation(0, 0, -1);
        com.huawei.hiar.ARSession.placeImage("other.png", ahead);
        com.huawei.hiar.ARSession.placeImage("supermap.png", ahead);
        List<String> names = new ArrayList<>();
        for (ARAugmentedImage image : session.update().getUpdatedAugmentedImage()) {
            names.add(image.getName());
        }
        assertEquals("[supermap.png]", names.toString());
    }
}
