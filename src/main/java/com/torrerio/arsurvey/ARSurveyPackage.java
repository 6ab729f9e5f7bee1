/*
 * Registers the app's native modules and view managers with React Native: the app and device
 * helpers, the licence constants, the 2D and AR maps, the location, the gesture-bone and
 * project-model modules, and the AR map, interest-point, gesture-bone and project-model views.
 */
package com.torrerio.arsurvey;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torrerio.RNUtils.DeviceUtils;
import com.torrerio.arsurvey.RN.AppUtils;
import com.torrerio.containts.LicenseModule;
import com.torrerio.interfaces.ai.RCTGestureBoneView;
import com.torrerio.interfaces.ai.SGestureBoneView;
import com.torrerio.interfaces.ar.RCTProjectModelView;
import com.torrerio.interfaces.ar.SProjectModelView;
import com.torrerio.interfaces.armapping.RCTARInterestView;
import com.torrerio.interfaces.armapping.RCTARMapView;
import com.torrerio.interfaces.armapping.SARMap;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.interfaces.utils.SLocation;

import java.util.Arrays;
import java.util.List;

public class ARSurveyPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new AppUtils(reactContext),
                new DeviceUtils(reactContext),
                new LicenseModule(reactContext),
                new SMap(reactContext),
                new SARMap(reactContext),
                new SLocation(reactContext),
                new SGestureBoneView(reactContext),
                new SProjectModelView(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new RCTARMapView(),
                new RCTARInterestView(),
                new RCTGestureBoneView(),
                new RCTProjectModelView());
    }
}
