/*
 * Stand-in for HyperLPR's model loader (a native licence-plate recognizer, not served by any
 * registry): no models are loaded; the handle it gives names an empty recognizer.
 */
package pr.hyperlpr.util;

import android.content.Context;

public class DeepAssetUtil {
    private DeepAssetUtil() {
    }

    /** The handle of a recognizer for DeepCarUtil. */
    public static long initRecognizer(Context context) {
        return 1;
    }
}
