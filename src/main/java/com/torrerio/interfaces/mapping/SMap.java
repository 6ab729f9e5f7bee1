/*
 * The React Native module "SMap" for the 2D map: holds the map side (SMMapWC) that the AR code
 * shares, and tells JavaScript when the gesture-bone screen has closed.
 */
package com.torrerio.interfaces.mapping;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torrerio.smNative.SMMapWC;

public class SMap extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "SMap";
    public static final String GESTURE_BONE_VIEW_FINISH = "com.torrerio.RN.Map.gesture_bone_view_finish";

    private static SMap mInstance;
    public SMMapWC smMapWC;

    public SMap(ReactApplicationContext reactContext) {
        super(reactContext);
        smMapWC = new SMMapWC(reactContext);
        mInstance = this;
    }

    public static SMap getInstance() {
        return mInstance;
    }

    /**
     * Sends GESTURE_BONE_VIEW_FINISH to JavaScript; does nothing before React Native runs.
     */
    public void onGestureBoneViewFinish() {
        if (getReactApplicationContext().hasActiveCatalystInstance()) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(GESTURE_BONE_VIEW_FINISH, null);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
