/*
 * The licence check of the AR views that need the engine's licence (the trajectory gather view,
 * the geo-anchored layer view): as AIDetectView does, a valid tablet licence or a valid engine
 * licence lets the view be built. Without either the check throws, so the view is not built.
 */
package com.torrerio.ar;

import android.content.Context;

import com.torrerio.data.Environment;
import com.torrerio.data.ITabletLicenseManager;

public class SuperMapLicenseChecker {
    private SuperMapLicenseChecker() {
    }

    /**
     * @throws IllegalStateException when no valid licence is found
     */
    public static void checkSuperMapLicense(Context context) {
        if (ITabletLicenseManager.IsLicValied() || Environment.getLicenseStatus().isLicenseValid()) {
            return;
        }
        throw new IllegalStateException("The license is invalid: this AR view needs a valid license.");
    }
}
