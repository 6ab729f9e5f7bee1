package com.torrerio.mapping;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Themes. The engine keeps a layer's theme; the Java side wraps it by the type the engine reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeTest {

    @Test
    public void noThemeAndAnUnknownThemeTypeGiveNoWrapper() {
        assertNull(Theme.createInstance(0, null));
        // the engine's stand-in reports type 0, which is none of the theme types
        assertNull(Theme.createInstance(1L, null));
    }
}
