/*
 * Exposes one shared InterestPointsView to React Native. The view is stored in a static field and
 * returned again on every createViewInstance call. Each new creation hooks the view to location
 * changes from the ARControl held by RCTARMapView, so that manager's view must already exist.
 * Later fixes re-center the view only while it is attached. The "points" and "radius" props load
 * the points and set the radius.
 */
package com.torrerio.interfaces.armapping;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torrerio.armapping.InterestPointsView;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

public class RCTARInterestView extends SimpleViewManager<InterestPointsView> {

    public static final String REACT_CLASS = "RCTARInterestView";

    ThemedReactContext mReactContext = null;

    /**
     * Static, so one view instance is shared by every mount for the life of the host activity.
     */
    private static InterestPointsView m_interestView;

    @Override
    protected InterestPointsView createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;

        if (m_interestView == null || m_interestView.getContext() != reactContext.getCurrentActivity()) {
            m_interestView = new InterestPointsView(reactContext.getCurrentActivity());
            RCTARMapView.getInstance().getARControl().setARLocationChangeListener((latitude, longitude, height) -> onLocationChange(latitude, longitude, height));
        }
        // An Android view may have only one parent, so it is detached from the previous mount
        // before being handed back to be added again.
        ViewGroup parent = (ViewGroup) m_interestView.getParent();
        if (parent != null) {
            parent.removeView(m_interestView);
        }
        return m_interestView;
    }

    public void onLocationChange(double latitude, double longitude, double height){
        // Location fixes that arrive while the view is detached are dropped.
        if(m_interestView != null && m_interestView.getParent() != null){
            m_interestView.viewCenter(latitude, longitude, height);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "points")
    public void loadPoints(InterestPointsView view, ReadableArray points) {
        // A null or empty array clears the view. Otherwise every entry must be a map with numeric
        // "x" and "y".
        if (points == null || points.size() <= 0) {
            view.clear();
            return;
        }

        Point2Ds point2Ds = new Point2Ds();
        view.clear();
        for(int index = 0; index < points.size(); index++){
            ReadableMap point = points.getMap(index);
            point2Ds.add(new Point2D(point.getDouble("x"), point.getDouble("y")));
        }

        view.loadPointsFrom(point2Ds);
    }

    @ReactProp(name = "radius")
    public void setRadius(InterestPointsView view, double radius){
        // Zero or a negative radius is ignored and the previous radius stays. A valid value is
        // narrowed to float.
        if(radius > 0){
            view.setRadius((float) radius);
        }
    }

}
