/*
 * Bridges JavaScript calls from React Native to one shared AiPoseView. The bridge covers the
 * view's lifecycle (resume, pause, destroy), camera switching, the operation mode, and the
 * association-map and overlook toggles. The view is registered separately through setInstance, so
 * calls made before that, or after null is passed, do nothing but still resolve their promise with
 * true. A promise resolves false only when the forwarded call throws. All fields are static, so
 * every module instance shares the same view and contexts.
 */
package com.torrerio.interfaces.ai;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torrerio.interfaces.ai.poseestimation.AiPoseView;

public class SGestureBoneView extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "SGestureBoneView";

    public static interface PoseListener {
        void onPoseChange(String pose);
    }

    /**
     * Null means no view is registered; every bridge method checks this before forwarding.
     */
    private static AiPoseView mAiPoseView = null;
    private static Context mContext;

    /**
     * Replaces any earlier view without pausing or destroying it, so the caller must manage the
     * old view's lifecycle. Passing null turns the bridge methods into no-ops.
     */
    public static void setInstance(AiPoseView aiPoseView) {
        mAiPoseView = aiPoseView;
    }
    static private ReactApplicationContext mReactContext;

    public SGestureBoneView(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mContext = getReactApplicationContext();
    }

    /**
     * Resolves true without touching the view, so JavaScript gets only an acknowledgement from
     * this call.
     */
    @ReactMethod
    public void toGestureBoneView(Promise promise) {
        try {
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void onResume(Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------onResume--------RN--------");
            // Both branches resolve true, so JavaScript cannot tell from the result whether a view
            // was registered.
            if (mAiPoseView != null) {
                mAiPoseView.onResume();
                promise.resolve(true);
                return;
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void setOperMode(String mode, Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------setOperMode--------RN--------");
            if (mAiPoseView != null) {
                // Maps mode strings to integer codes: "MODE_ZOOM" gives 0, "MODE_PAN" gives 1 and
                // "MODE_OVERLOOK" gives 2. Any other string changes nothing and still resolves
                // true. A null mode throws here only when a view is registered, which resolves
                // false.
                if (mode.equals("MODE_ZOOM")){
                    mAiPoseView.setOperMode(0);
                } else if (mode.equals("MODE_PAN")){
                    mAiPoseView.setOperMode(1);
                } else if (mode.equals("MODE_OVERLOOK")){
                    mAiPoseView.setOperMode(2);
                }
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }


    @ReactMethod
    public void onPause(Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------onPause--------RN--------");
            if (mAiPoseView != null) {
                mAiPoseView.onPause();
                promise.resolve(true);
                return;
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void onDestroy(Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------onDestroy--------RN--------");
            // JavaScript drives the view's lifecycle through onResume, onPause and onDestroy. The
            // static reference is not cleared here, so later calls still reach the destroyed view.
            if (mAiPoseView != null) {
                mAiPoseView.onDestroy();
                promise.resolve(true);
                return;
            }

            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void switchCamera(Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------switchCamera--------RN--------");
            if (mAiPoseView != null) {
                mAiPoseView.switchCamera();
                promise.resolve(true);
                return;
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void setAssociationMap(boolean isShow, Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------setAssociationMap--------RN--------");
            if (mAiPoseView != null) {
                mAiPoseView.setAssociationMap(isShow);
                promise.resolve(true);
                return;
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void setPoseOverlook(boolean isOverlook, Promise promise) {
        try {
            Log.d(REACT_CLASS, "----------------setPoseOverlook--------RN--------");
            if (mAiPoseView != null) {
                mAiPoseView.setPoseOverlook(isOverlook);
                promise.resolve(true);
                return;
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    /**
     * Emits the named event with its map payload to JavaScript listeners through the device event
     * emitter. The context must be non-null, or the call throws.
     */
    private static void sendEvent(ReactContext reactContext,
                                  String eventName,
                                  WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
