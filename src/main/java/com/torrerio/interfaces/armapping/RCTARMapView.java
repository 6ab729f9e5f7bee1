/*
 * Bridges the native ARControl AR map to React Native and forwards its callbacks to JavaScript as
 * events. createViewInstance builds the control, gives it the workspace from SMap, and registers
 * every listener held in this class. It also publishes this manager through a static field so that
 * other classes can reach the control through getInstance().getARControl(). Most callbacks build a
 * WritableMap and send it through RCTEventEmitter, addressed by the control's view id. Every event
 * name used that way is declared in getExportedCustomBubblingEventTypeConstants. Height changes
 * and measuring warnings are the exception: they go out as global device events, heights throttled.
 */
package com.torrerio.interfaces.armapping;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torrerio.ai.AIRecognition;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.ARGeneralView;
import com.torrerio.armapping.ARAction;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARElementTouchListener;
import com.torrerio.armapping.ARNavigation;
import com.torrerio.data.ARBarChart;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARPieChart;
import com.torrerio.interfaces.ar.SCollectSceneFormView;
import com.torrerio.interfaces.mapping.SMap;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RCTARMapView extends SimpleViewManager<ARControl> {

    public static final String REACT_CLASS = "RCTARMapView";

    ThemedReactContext mReactContext = null;

    private ARControl mARControl;

    /**
     * Assigned in createViewInstance. Until then getInstance returns null, and RCTARInterestView
     * relies on it being set.
     */
    private static RCTARMapView mRCTARMapView;

    /**
     * Static and created lazily by getARGeneralView, so it survives across manager instances.
     */
    private static ARGeneralView mARGeneralView;
    private static WeakReference<Activity> mARGeneralViewActivity;

    /**
     * Time of the last height event that was actually emitted, in epoch milliseconds. It starts at
     * 0, so the first change is always sent.
     */
    private long lastTime;
    private ARCartographView.HeightChangedListener heightChangedListener = height -> {
        long currentTime = System.currentTimeMillis();
        // Throttles to one event per 200 ms. With the last emit at 1000, a change at 1150 is
        // dropped and one at 1250 is sent, which moves lastTime to 1250. Dropped values are not
        // sent later.
        if (currentTime - lastTime > 200) {
            // Sent through the global device emitter instead of the view-scoped event path, so
            // listeners subscribe by this name and not as a view prop.
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("com.torrerio.RN.armeasure.height_change",height);
            lastTime = currentTime;
        }
    };

    private ARControl.ImageTrackingListener imageTrackingListener = new ARControl.ImageTrackingListener() {
        @Override
        public void onTrackingFailed(String strErrorInfo) {
            WritableMap event = Arguments.createMap();
            event.putString("tag", "ImageTracking" + " " + "time out");
            // Reports failure as the tag "ImageTracking time out" on the same event name that is
            // used for success, so JavaScript tells the two apart only by the tag text.
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onImageTrackingResult",
                    event
            );
        }

        @Override
        public void onTrackingSucceed() {
            WritableMap event = Arguments.createMap();
            event.putString("tag", "ImageTracking" + " " + "success");
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onImageTrackingResult",
                    event
            );
        }
    };

    /**
     * Turns touch callbacks from ARControl into view events that carry the element's layer name,
     * id and type value.
     */
    private ARElementTouchListener touchListener = new ARElementTouchListener() {
        @Override
        public void onTouch(ARElementPOI feature, int touchType) {
            WritableMap event = Arguments.createMap();
            event.putString("layerName", feature.getLayer().getName());
            event.putInt("id", feature.getID());
            event.putInt("type", feature.getType().value());
            event.putInt("touchType", touchType);
            event.putInt("videoType", feature.getVideoType());
            // The single-element overload has no child, so -1 marks that no child index applies.
            event.putInt("childIndex", -1);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onARElementTouch",
                    event
            );

        }

        @Override
        public void onTouch(ARElementPOI feature, int touchType, int childIndex) {
            // A touchType of 1 on a bar or pie chart is handled natively through onTouchChart, and
            // no event reaches JavaScript. Every other case forwards the real child index.
            if (touchType == 1 && (feature instanceof ARBarChart || feature instanceof ARPieChart)){
                getARControl().onTouchChart(feature, childIndex);
            } else {
                WritableMap event = Arguments.createMap();
                event.putString("layerName", feature.getLayer().getName());
                event.putInt("id", feature.getID());
                event.putInt("type", feature.getType().value());
                event.putInt("touchType", touchType);
                event.putInt("videoType", feature.getVideoType());
                event.putInt("childIndex", childIndex);
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        mARControl.getId(),
                        "onARElementTouch",
                        event
                );
            }
        }

        @Override
        public void onTextTouch(ARElement element) {
            WritableMap event = Arguments.createMap();
            event.putInt("id", element.getID());
            event.putString("layerName", element.getLayer().getName());
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onARElementTextTouch",
                    event
            );
        }

        @Override
        public void onTouchGeometry(ARElement element, boolean isWebscene, int type) {
            WritableMap event = Arguments.createMap();
            event.putString("layerName", element.getLayer().getName());
            event.putInt("id", element.getID());
            event.putInt("type", element.getType().value());
            // Geometry touches carry no touch or video type of their own, so the fixed values 0
            // and 1 are sent to keep the payload shape the same as onARElementTouch.
            event.putInt("touchType", 0);
            event.putInt("videoType", 1);
            event.putInt("childIndex", -1);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onARElementGeometryTouch",
                    event
            );
        }

        @Override
        public void onTouchCallout(String tag) {
            // Selection on the native side happens before JavaScript is notified, so handlers
            // already see the callout as selected.
            SARMap.getInstance().selectCallout(tag);
            WritableMap event = Arguments.createMap();
            event.putString("tag", tag);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onCalloutTouch",
                    event
            );
        }

        @Override
        public void onTouchAIRecognition(AIRecognition aiRecognition) {
            WritableMap event = Arguments.createMap();
            // Passes the recognition's label, its detection confidence and its countID straight
            // through.
            event.putString("label", aiRecognition.title);
            event.putDouble("confidence", aiRecognition.detectionConfidence);
            event.putInt("countID", aiRecognition.countID);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onAIRecognitionTouch",
                    event
            );
        }

        @Override
        public void onToast(int status) {
            WritableMap event = Arguments.createMap();
            // The native status code is forwarded unchanged under the key "type".
            event.putInt("type", status);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onARElementToastShow",
                    event
            );
        }

        @Override
        public void onAddPicture(ARElement ele) {
            WritableMap event = Arguments.createMap();
            event.putString("layerName", ele.getLayer().getName());
            event.putInt("id", ele.getID());
            event.putInt("type", ele.getType().value());
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onARElementAddPicture",
                    event
            );
        }
    };

    /**
     * Forwards navigation progress. Going off course sends no payload.
     */
    private ARNavigation.ARNavigationListener naviListener = new ARNavigation.ARNavigationListener() {
        @Override
        public void onNaviOffCourse() {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onNaviOff",
                    null
            );
        }

        @Override
        public void onNaviLocationChange(float currentLocation, float remainLength) {
            WritableMap event = Arguments.createMap();
            // The float distances are widened to double, because WritableMap has no float setter.
            event.putDouble("currentLocation", currentLocation);
            event.putDouble("remainLength", remainLength);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mARControl.getId(),
                    "onNaviLocationChange",
                    event
            );
        }
    };

    private ARControl.GestureListener gestureListener = new ARControl.GestureListener() {
        @Override
        public void onSingleClick() {
            // Single clicks are not reported while the current action moves, scales or rotates the
            // location, so those gestures do not also trigger a click handler. This reads the
            // control through the static instance, which is this manager once createViewInstance
            // has run.
            if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.MOVE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.SCALE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.ROTATION_LOCATION) {
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mARControl.getId(),"onSingleClick", null);
            }
        }

        @Override
        public void onDoubleClick() {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mARControl.getId(),"onDoubleClick", null);
        }
    };

    /**
     * Returns the manager that most recently created a view, or null before any creation.
     */
    public static RCTARMapView getInstance(){
        return mRCTARMapView;
    }
    public ARControl getARControl(){
        return mARControl;
    }

    /**
     * Needs mReactContext, so it can only run after createViewInstance. The view is created again
     * whenever the current activity differs from the one it was built for.
     */
    public ARGeneralView getARGeneralView(){
        Activity activity = mReactContext.getCurrentActivity();
        if(mARGeneralView == null || mARGeneralViewActivity == null || mARGeneralViewActivity.get() != activity){
            mARGeneralView = new ARGeneralView(activity);
            mARGeneralViewActivity = new WeakReference<>(activity);
        }
        return mARGeneralView;
    }

    @Override
    protected ARControl createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        // Published before the listeners are registered, so any callback that goes through
        // getInstance() already finds this manager.
        mRCTARMapView = this;
        mARControl = new ARControl(reactContext.getCurrentActivity());
        // The AR map shares the workspace of the SMap map control, so both work on the same data.
        mARControl.getARMap().setWorkspace(SMap.getInstance().smMapWC.getWorkspace());
        mARControl.setHeightChangedListener(heightChangedListener);
        // The shapes collected in the measure view go to the mini map's dataset.
        mARControl.getMeasureView().setARCollectionListener(getARGeneralView());
        // The measure view calls its warning callback unchecked; warnings go out like heights.
        mARControl.getMeasureView().setArRulerCallBack(warning -> mReactContext.getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("com.torrerio.RN.armeasure.warning", warning));
        mARControl.setARElementTouchListener(touchListener);
        mARControl.setARElementAddListener((element) -> onARElementAdd(element));
        mARControl.getNavigation().setNavigationListener(naviListener);
        mARControl.setGestureListener(gestureListener);
        mARControl.setImageTrackingListener(imageTrackingListener);
        // Hands the track view to SCollectSceneFormView so that gathering uses this control's
        // view.
        SCollectSceneFormView.setGatherView(mARControl.getTrackView());

        return mARControl;
    }

    /**
     * Disposes the native control and clears the field. getARControl then returns null until
     * createViewInstance runs again.
     */
    public void disposeInstanse() {
        mARControl.dispose();
        mARControl = null;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * The boolean value is ignored. Any setting of the prop sends an empty onLoad event for this
     * control's id, which lets JavaScript learn when the native view is ready.
     */
    @ReactProp(name = "returnId")
    public void returnId(ARControl arControl, boolean returnId) {
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                arControl.getId(),
                "onLoad",
                Arguments.createMap()
        );
    }


    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(
                        "onLoad",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onLoad")
                        )
                )
                .put(
                        "onImageTrackingResult",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onImageTrackingResult")
                        )
                )
                .put(
                        "onARElementTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementTouch")
                        )
                )
                .put(
                        "onARElementTextTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementTextTouch")
                        )
                )
                .put(
                        "onCalloutTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onCalloutTouch")
                        )
                )
                .put(
                        "onAIRecognitionTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAIRecognitionTouch")
                        )
                )
                .put(
                        "onNaviOff",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNaviOff")
                        )
                )
                .put(
                        "onNaviLocationChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNaviLocationChange")
                        )
                )
                .put(
                        "onARElementAdd",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementAdd")
                        )
                )
                .put(
                        "onSingleClick",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSingleClick")
                        )
                )
                .put(
                        "onDoubleClick",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onDoubleClick")
                        )
                )
                .put(
                        "onARElementToastShow",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementToastShow")
                        )
                )
                .put(
                        "onARElementAddPicture",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementAddPicture")
                        )
                )
                .put(
                        "onARElementGeometryTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onARElementGeometryTouch")
                        )
                )
                .build();
    }

    /**
     * Builds the same fields as a touch event, minus childIndex. touchType is fixed at 0 because
     * no touch took place.
     */
    private void onARElementAdd(ARElementPOI element) {
        WritableMap event = Arguments.createMap();
        event.putString("layerName", element.getLayer().getName());
        event.putInt("id", element.getID());
        event.putInt("type", element.getType().value());
        event.putInt("touchType", 0);
        event.putInt("videoType", element.getVideoType());
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mARControl.getId(), "onARElementAdd", event);
    }
}
