/*
 * The licence check of the AR views that need the engine's licence (the trajectory gather view,
 * the geo-anchored layer view): as AIDetectView does, a valid tablet licence or a valid engine
 * licence counts. Without either the user is told that the licence is invalid; the AR control
 * marks unlicensed use with its licence watermark.
 */
package com.torrerio.ar;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torrerio.data.Environment;
import com.torrerio.data.ITabletLicenseManager;

public class SuperMapLicenseChecker {
    public static final String INVALID_LICENSE = "The license is invalid: this AR view needs a valid license.";

    private SuperMapLicenseChecker() {
    }

    /**
     * Returns whether a valid licence was found; tells the user when not.
     */
    public static boolean checkSuperMapLicense(Context context) {
        if (ITabletLicenseManager.IsLicValied() || Environment.getLicenseStatus().isLicenseValid()) {
            return true;
        }
        Log.w("SuperMapLicenseChecker", INVALID_LICENSE);
        Toast.makeText(context, INVALID_LICENSE, Toast.LENGTH_LONG).show();
        return false;
    }
}
