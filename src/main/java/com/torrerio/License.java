/*
 * Connects to the engine's licence for a module. The licence files are checked by the native
 * engine, which is not here, and no licence can be verified without it: connect always refuses
 * with NO_LICENSE, whatever licence XML was given.
 */
package com.torrerio;

public class License {

    /** The error code of connect when no valid licence for the module is found. */
    public static final int NO_LICENSE = -1;

    private static String s_specifyLicenseXML = "";

    public License() {
    }

    /**
     * Gives the licence as XML text instead of a licence file ("" to go back to the file).
     */
    public static void setSpecifyLicenseXML(String xml) {
        s_specifyLicenseXML = xml == null ? "" : xml;
    }

    /**
     * Connects to the licence of the module with the given ID: 0 on success, else an error code.
     * Always NO_LICENSE here: no licence can be verified.
     */
    public int connect(int featureID) {
        return NO_LICENSE;
    }
}
