/*
 * Stand-in for the AR scene graph library's base AR fragment (com.google.are.sceneform is not
 * served by any registry): a fragment that shows an ArSceneView, makes its AR session on resume
 * (configured by getSessionConfiguration; failures go to handleSessionException), resumes and
 * pauses the view with the fragment, and routes two-finger touches to its TransformationSystem.
 */
package com.google.are.sceneform.ux;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.ar.core.exceptions.UnavailableException;
import com.google.are.sceneform.ArSceneView;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.ARSession;

public abstract class BaseArFragment extends Fragment {
    private static final String TAG = BaseArFragment.class.getSimpleName();

    private ArSceneView arSceneView;
    private PlaneDiscoveryController planeDiscoveryController;
    private TransformationSystem transformationSystem;

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(requireContext());
        arSceneView = new ArSceneView(requireContext());
        frameLayout.addView(arSceneView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No hint view is passed, so this controller's show and hide change nothing on screen;
        // Sceneform's own fragment inflates a hand-motion hint view for it.
        planeDiscoveryController = new PlaneDiscoveryController(null);
        transformationSystem = makeTransformationSystem();
        arSceneView.getScene().addOnPeekTouchListener(
                (hitTestResult, motionEvent) -> transformationSystem.onTouch(hitTestResult, motionEvent));
        return frameLayout;
    }

    protected TransformationSystem makeTransformationSystem() {
        return new TransformationSystem(getResources().getDisplayMetrics(),
                new FootprintSelectionVisualizer());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (arSceneView == null) {
            return;
        }
        if (arSceneView.getSession() == null) {
            try {
                ARSession session = new ARSession(requireActivity());
                session.configure(getSessionConfiguration(session));
                arSceneView.setupSession(session);
            } catch (Exception e) {
                if (e instanceof ARUnavailableException) {
                    handleSessionException((ARUnavailableException) e);
                } else if (e instanceof UnavailableException) {
                    handleSessionException((UnavailableException) e);
                } else {
                    Log.e(TAG, "Failed to create AR session", e);
                }
                return;
            }
        }
        try {
            arSceneView.resume();
        } catch (Exception e) {
            Log.e(TAG, "Unable to get camera", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (arSceneView != null) {
            arSceneView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (arSceneView != null) {
            arSceneView.destroy();
        }
        super.onDestroy();
    }

    /** Whether the app cannot work without AR. */
    public abstract boolean isArRequired();

    protected abstract void handleSessionException(ARUnavailableException sessionException);

    protected abstract void handleSessionException(UnavailableException sessionException);

    /** The configuration the new session is configured with. */
    protected abstract ARConfig getSessionConfiguration(ARSession session);
}
