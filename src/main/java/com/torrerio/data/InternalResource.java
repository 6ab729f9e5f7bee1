/*
 * Turns a message key into text for the data core's exceptions, from a resource bundle such as
 * "data_resources", with the caller's own words in front. A missing bundle or key leaves only the
 * caller's words.
 */
package com.torrerio.data;

import java.util.ResourceBundle;

public class InternalResource {

    private InternalResource() {
    }

    /**
     * The trimmed message and a newline (nothing for a blank one), then the bundle's text for
     * stringId; on any lookup failure only the first part.
     */
    public static String loadString(String message, String stringId, String bundleName) {
        String result = "";
        if (message != null && !message.trim().equals("")) {
            result += message.trim() + "\n";
        }
        try {
            return result + ResourceBundle.getBundle(bundleName).getString(stringId);
        } catch (Exception e) {
            return result;
        }
    }
}
