/*
 * Exposes a React Native native module whose constants let JavaScript read the enum values of
 * several Module entries by name. React Native calls getName to register the module under
 * REACT_CLASS and getConstants to build the module's constant table, with every value sent as a
 * string.
 */
package com.torrerio.containts;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.torrerio.data.Module;

import java.util.HashMap;
import java.util.Map;

public class LicenseModule extends ReactContextBaseJavaModule {
    /**
     * Returned by getName, so changing this string changes the name under which JavaScript finds
     * the module.
     */
    public static final String REACT_CLASS = "LicenseModule";

    public LicenseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Appending an empty string turns each enum value into its string form; each key matches
        // the Module constant's own name, and a fresh map is built on every call.
        constants.put("ITABLET_STANDARD", Module.ITABLET_STANDARD.getEnumValue() + "");
        constants.put("ITABLET_PROFESSIONAL", Module.ITABLET_PROFESSIONAL.getEnumValue() + "");
        constants.put("ITABLET_ADVANCED", Module.ITABLET_ADVANCED.getEnumValue() + "");
        constants.put("ITABLET_ARMAP", Module.ITABLET_ARMAP.getEnumValue() + "");
        constants.put("ITABLET_NAVIGATIONMAP", Module.ITABLET_NAVIGATIONMAP.getEnumValue() + "");
        constants.put("ITABLET_DATAANALYSIS", Module.ITABLET_DATAANALYSIS.getEnumValue() + "");
        constants.put("ITABLET_PLOTTING", Module.ITABLET_PLOTTING.getEnumValue() + "");
        constants.put("ARSURVEY_STANDARD", Module.ARSURVEY_STANDARD.getEnumValue() + "");
        constants.put("ARSURVEY_PROFESSIONAL", Module.ARSURVEY_PROFESSIONAL.getEnumValue() + "");
        constants.put("CLOUD_TRIAL", Module.CLOUD_TRIAL.getEnumValue() + "");
        return constants;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
