/*
 * Reads LicenseModule's constants map and checks it against the Module enum. The map must have ten
 * entries with distinct values. Each key must parse to a Module whose numeric enum value, written
 * as a string, is that entry's value.
 */
package com.torrerio.containts;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.torrerio.data.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;

/** The module codes JavaScript reads from LicenseModule. */
@RunWith(RobolectricTestRunner.class)
public class LicenseModuleTest {

    @Test
    public void constantsAreTheTenModuleCodesAsStrings() {
        Map<String, Object> constants = new LicenseModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication())).getConstants();
        assertEquals(10, constants.size());
        // Collecting the values into a set catches two names sharing one code: any duplicate would
        // shrink the set below 10.
        assertEquals(10, new HashSet<Object>(constants.values()).size());
        for (Map.Entry<String, Object> e : constants.entrySet()) {
            // Enum.parse looks the key up as a Module name, so every constant key must be the name
            // of a Module.
            Module module = (Module) com.torrerio.data.Enum.parse(Module.class, e.getKey());
            assertEquals(String.valueOf(module.getEnumValue()), e.getValue());
        }
        assertEquals(String.valueOf(Module.CLOUD_TRIAL.getEnumValue()), constants.get("CLOUD_TRIAL"));
    }
}
