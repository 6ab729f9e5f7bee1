/*
 * Plain stand-in for the HyperLPR licence-plate recogniser (a native recogniser that no registry
 * serves): it reads no plate, so every image gives an empty result.
 */
package pr.hyperlpr.util;

public class DeepCarUtil {
    /**
     * Returns the plates read from the image at matAddress, which for this stand-in is always
     * none (an empty string).
     */
    public static String SimpleRecognization(long matAddress, long handle) {
        return "";
    }
}
