package com.torrerio.component.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The real-space AR activity builds its AR control only with the 3D effect license. */
@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    @Test
    public void theArControlNeedsTheLicense() {
        try {
            Robolectric.buildActivity(ARActivity.class).setup();
            fail("started without a license");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("3D_Effect_Runtime"));
        }
    }
}
