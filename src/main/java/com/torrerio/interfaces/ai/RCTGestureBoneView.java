/*
 * Makes the gesture-bone view for React Native: each view is an AiPoseView for the current
 * activity, which registers itself with the SGestureBoneView bridge when it is made.
 */
package com.torrerio.interfaces.ai;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.interfaces.ai.poseestimation.AiPoseView;

public class RCTGestureBoneView extends SimpleViewManager<AiPoseView> {

    public static final String REACT_CLASS = "RCTGestureBoneView";

    @Override
    protected AiPoseView createViewInstance(ThemedReactContext reactContext) {
        return new AiPoseView(reactContext.getCurrentActivity());
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
