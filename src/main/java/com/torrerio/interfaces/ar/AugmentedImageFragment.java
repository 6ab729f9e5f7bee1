/*
 * Customises an AR fragment so the session tracks one reference image, which is loaded from the
 * app's assets. On attach it checks the Android version and the OpenGL ES version, but it only
 * logs and shows an error, and it keeps going either way. The view hides the plane-discovery
 * prompt and plane rendering. When the session is configured, the image is decoded into a bitmap,
 * added to a new image database and set on the config along with auto focus. If any of this fails,
 * an error message is shown and the default config is still returned.
 */
package com.torrerio.interfaces.ar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.are.sceneform.ux.ArFragment;
import com.torrerio.hiar.ARAugmentedImageDatabase;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.ARSession;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extend the ArFragment to customize the AR session configuration to include Augmented Images.
 */
public class AugmentedImageFragment extends ArFragment {

    private static final String TAG = "AugmentedImageFragment";
    private static final String DEFAULT_IMAGE_NAME = "supermap.png";
    private static final double MIN_OPENGL_VERSION = 3.0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.e(TAG, "Sceneform requires Android N or later");
            SnackbarHelper.getInstance().showError(this.getActivity(),"此功能需要Android 7.0或更高版本");
        }
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String openGlVersionString = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
        Log.d(TAG, "AugmentedImageFragment: openGlVersion=" + openGlVersionString);
        // The version string is parsed as a decimal, so "3.2" passes and "2.0" fails. A string
        // that is not a number would throw here.
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            Log.e(TAG, "Sceneform requires OpenGL ES 3.0 or later");
            SnackbarHelper.getInstance().showError(this.getActivity(), "此功能需要OpenGL ES 3.0或更高版本");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the plane-detection hint and the plane overlay, which suits tracking of a flat
        // image.
        getPlaneDiscoveryController().hide();
        getPlaneDiscoveryController().setInstructionView(null);
        getArSceneView().getPlaneRenderer().setEnabled(false);
        return view;
    }


    @Override
    protected ARConfig getSessionConfiguration(ARSession session) {
        ARConfig config = super.getSessionConfiguration(session);

        // The config is returned even when the database could not be set up, so the session then
        // starts without image tracking.
        if (!setupAugmentedImageDatabase(config, session)) {
            SnackbarHelper.getInstance().showError(this.getActivity(), "无法设置增强图像数据库");
        }

        return config;
    }

    private boolean setupAugmentedImageDatabase(ARConfig config, ARSession session) {
        // The fragment can be detached while the session is being configured, which leaves no
        // context and no assets.
        AssetManager assetManager = getContext() != null ? getContext().getAssets() : null;
        if (assetManager == null) {
            Log.e(TAG, "Context is null, cannot intitialize image database.");
            return false;
        }

        Bitmap augmentedImageBitmap = loadAugmentedImageBitmap(assetManager);
        if (augmentedImageBitmap == null) {
            return false;
        }

        ARAugmentedImageDatabase database = new ARAugmentedImageDatabase(session);
        database.addImage(DEFAULT_IMAGE_NAME, augmentedImageBitmap);
        // We modify the config to use our new database.
        config.setFocusMode(ARConfig.FocusMode.AUTO_FOCUS);
        config.setAugmentedImageDatabase(database);
        return true;
    }

    private Bitmap loadAugmentedImageBitmap(AssetManager assetManager) {
        // try-with-resources closes the asset stream on every path. BitmapFactory returns null for
        // data it cannot decode, and the caller treats that the same as a missing asset.
        try (InputStream is = assetManager.open(DEFAULT_IMAGE_NAME)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(TAG, "IO exception loading augmented image bitmap.", e);
        }

        return null;
    }
}
