/*
 * A view that hosts an ArSceneView and runs its AR session, for views that cannot live in a
 * fragment. onResume makes the session on first use, configured by getSessionConfiguration and,
 * when the tracking image set with setTrackingImagePath exists, with an image database holding
 * it; AR Engine and ARCore unavailability goes to handleSessionException. Scene touches go first
 * to onPeekTouch and then, unless a node takes them, to onSceneTouch.
 */
package com.torrerio.interfaces.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ar.core.exceptions.UnavailableException;
import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.ux.PlaneDiscoveryController;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.torrerio.hiar.ARAugmentedImageDatabase;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.ARSession;

import java.io.File;

public abstract class CustomSceneView extends FrameLayout {
    private static final String TAG = "CustomSceneView";

    private final ArSceneView arSceneView;
    private final PlaneDiscoveryController planeDiscoveryController = new PlaneDiscoveryController(null);
    private String trackingImagePath;

    public CustomSceneView(Context context) {
        this(context, null);
    }

    public CustomSceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arSceneView = new ArSceneView(context);
        addView(arSceneView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        arSceneView.getScene().addOnPeekTouchListener(this::onPeekTouch);
        arSceneView.getScene().setOnTouchListener(this::onSceneTouch);
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    /**
     * The image that image tracking looks for; read when the session is made.
     */
    public void setTrackingImagePath(String path) {
        trackingImagePath = path;
    }

    /**
     * Makes the session if there is none yet, then resumes the view. Returns without resuming when
     * the session cannot be made.
     */
    public void onResume() {
        if (arSceneView.getSession() == null) {
            try {
                ARSession session = new ARSession(getContext());
                ARConfig config = getSessionConfiguration(session);
                if (trackingImagePath != null && new File(trackingImagePath).isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(trackingImagePath);
                    if (bitmap != null) {
                        ARAugmentedImageDatabase database = new ARAugmentedImageDatabase(session);
                        database.addImage("AR_TRACKING_IMAGE_NAME", bitmap);
                        config.setAugmentedImageDatabase(database);
                    }
                }
                session.configure(config);
                arSceneView.setupSession(session);
            } catch (ARUnavailableException e) {
                handleSessionException(e);
                return;
            } catch (UnavailableException e) {
                handleSessionException(e);
                return;
            }
        }
        try {
            arSceneView.resume();
        } catch (Exception e) {
            Log.e(TAG, "Unable to get camera", e);
            Toast.makeText(getContext(), "Unable to get camera", Toast.LENGTH_LONG).show();
        }
    }

    public void onPause() {
        arSceneView.pause();
    }

    public void onDestroyView() {
        arSceneView.pause();
    }

    public void onDestroy() {
        arSceneView.destroy();
    }

    /**
     * Sees every scene touch first; does nothing here.
     */
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
    }

    /**
     * Gets scene touches that no node took; consumes none here.
     */
    public boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        return false;
    }

    public abstract boolean isArRequired();

    protected abstract void handleSessionException(ARUnavailableException e);

    protected abstract void handleSessionException(UnavailableException e);

    protected abstract ARConfig getSessionConfiguration(ARSession session);
}
