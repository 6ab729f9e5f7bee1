/*
 * Plain stand-in for the HyperLPR licence-plate recogniser's model loader (a native recogniser
 * that no registry serves): hands out a recogniser handle without loading any model.
 */
package pr.hyperlpr.util;

import android.content.Context;

public class DeepAssetUtil {
    private static long nextHandle = 1;

    /**
     * Returns a new non-zero handle for DeepCarUtil.
     */
    public static synchronized long initRecognizer(Context context) {
        return nextHandle++;
    }
}
