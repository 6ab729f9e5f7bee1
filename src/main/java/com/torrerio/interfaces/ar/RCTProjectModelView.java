/*
 * Makes the project-model view for React Native: an AREffectView for the current activity, which
 * hands itself to the SProjectModelView module, which then builds its scene in it.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.ar.areffect.AREffectView;

public class RCTProjectModelView extends SimpleViewManager<AREffectView> {

    public static final String REACT_CLASS = "RCTProjectModelView";

    /**
     * Needs the SProjectModelView module to be made first, as React Native makes the modules
     * before the views.
     */
    @Override
    protected AREffectView createViewInstance(ThemedReactContext reactContext) {
        AREffectView view = new AREffectView(reactContext.getCurrentActivity());
        SProjectModelView.getInstance().initNode();
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
