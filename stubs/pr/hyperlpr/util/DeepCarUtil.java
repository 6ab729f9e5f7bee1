/*
 * Stand-in for HyperLPR's plate recognizer (native code, not served by any registry): without the
 * recognizer no plate is ever read, so every image gives the empty result ("").
 */
package pr.hyperlpr.util;

public class DeepCarUtil {
    private DeepCarUtil() {
    }

    /**
     * The plates found in the OpenCV image at matAddress, as "plate,confidence" entries; always
     * "" here.
     */
    public static String SimpleRecognization(long matAddress, long recognizer) {
        return "";
    }
}
