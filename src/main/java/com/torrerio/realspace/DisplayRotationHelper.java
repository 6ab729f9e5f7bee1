/*
 * Decides when the AR session's display geometry must be refreshed. onSurfaceChanged and
 * onDisplayChanged only set a flag. updateSessionIfNeeded, called per frame, sends the current
 * rotation and the last recorded size to the ARSession once, then clears the flag. onResume and
 * onPause add and remove the display listener, and they do so only above API level M.
 */
package com.torrerio.realspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.torrerio.hiar.ARSession;

/**
 * Helper to detect changes to the current device's display.
 */
@SuppressWarnings("UnnecessaryFinalOnLocalVariableOrParam")
public class DisplayRotationHelper implements DisplayManager.DisplayListener {

    /**
     * Set by surface or display changes and cleared after the session is updated. Width and height
     * stay 0 until the first onSurfaceChanged.
     */
    private boolean viewportChanged;
    private int viewportWidth;
    private int viewportHeight;
    private final Context context;
    private final Display display;

    /**
     * Constructs the DisplayRotationHelper but does not register the listener yet.
     */
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public DisplayRotationHelper(Context context) {
        this.context = context;
        // Above API M the system service is looked up by class; otherwise it is looked up by the
        // WINDOW_SERVICE name with a cast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        	display =
                    context.getSystemService(WindowManager.class).getDefaultDisplay();
        }else {
        	display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
    }

    /** Registers the display listener. */
    @SuppressLint("NewApi")
	public void onResume() {
    	// On API M and below no listener is registered, so onDisplayChanged is never called there
    	// and only surface changes mark the viewport dirty.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
    		context.getSystemService(DisplayManager.class).registerDisplayListener(this, null);
    	}
    }

    /** Unregisters the display listener. */
    @SuppressLint("NewApi")
	public void onPause() {
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
    		context.getSystemService(DisplayManager.class).unregisterDisplayListener(this);
    	}
    }

    /**
     * Records a change in surface dimensions. This will be later used by
     * {@link #updateSessionIfNeeded(ARSession)}.
     *
     * @param width The new surface viewportWidth, in pixels.
     * @param height The new surface viewportHeight, in pixels.
     */
    public void onSurfaceChanged(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        viewportChanged = true;
    }

    /**
     * Updates the session display geometry if a change was posted either by {@link
     * #onSurfaceChanged(int, int)} call or by {@link #onDisplayChanged(int)} system callback.
     */
    public void updateSessionIfNeeded(ARSession session) {
        if (viewportChanged) {
            // Rotation is read when the update runs, not when the change was posted, so the newest
            // orientation is always the one sent.
            int displayRotation = display.getRotation();
            session.setDisplayGeometry(displayRotation, viewportWidth, viewportHeight);
            // Clearing the flag stops later frames from resending unchanged geometry.
            viewportChanged = false;
        }
    }

    /**
     * Returns the current rotation state of android display.
     */
    @SuppressWarnings("unused")
	public int getRotation() {
        return display.getRotation();
    }

    // DisplayListener methods
    @Override
    public void onDisplayAdded(int displayId) {}

    @Override
    public void onDisplayRemoved(int displayId) {}

    @Override
    public void onDisplayChanged(int displayId) {
        // A rotation keeps the last recorded size; only the flag changes, so the next update pairs
        // the new rotation with that size.
        viewportChanged = true;
    }
    
}
