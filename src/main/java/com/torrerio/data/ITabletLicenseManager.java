/*
 * The app's view of its licence: the licence in force (type and features, from the engine's
 * licence status), whether it is a cloud trial, the watermark a trial shows, and the callbacks
 * told of licence changes. No licence can be verified here (see com.torrerio.License), so the
 * licence in force is always "none". getDES/getDESOri are the DES coding (hex text) in which the
 * apps keep their usage records.
 */
package com.torrerio.data;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ITabletLicenseManager {

    /** No licence. */
    public static final int LIC_NONE = 0;
    /** A trial licence. */
    public static final int LIC_TRIAL = 1;
    /** A formal licence. */
    public static final int LIC_FORMAL = 2;

    /**
     * Told when the licence in force changes.
     */
    public interface LicenseChangeCallback {
        void onChange(LicenseInfo licenseInfo);
    }

    private static ITabletLicenseManager s_instance;

    private final List<LicenseChangeCallback> m_callbacks = new ArrayList<LicenseChangeCallback>();

    private ITabletLicenseManager(Context context) {
        Environment.setContext(context);
    }

    public static synchronized ITabletLicenseManager getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new ITabletLicenseManager(context);
        }
        return s_instance;
    }

    /**
     * Whether a valid licence is in force.
     */
    public static boolean IsLicValied() {
        return Environment.getLicenseStatus().isLicenseValid();
    }

    /**
     * The licence in force, from the engine's licence status.
     */
    public LicenseInfo getLicenseStatus() {
        LicenseStatus status = Environment.getLicenseStatus();
        LicenseInfo info = new LicenseInfo();
        if (status.isLicenseValid()) {
            info.licenseType = status.isTrailLicense() ? LIC_TRIAL : LIC_FORMAL;
        }
        return info;
    }

    /**
     * Whether the licence in force is a cloud trial; there is no cloud licence without a valid
     * licence.
     */
    public boolean getIsCloudTrailLic() {
        return IsLicValied() && Environment.getLicenseStatus().isTrailLicense();
    }

    /**
     * Whether the licence belongs to a staff account; only a cloud licence can.
     */
    public boolean isStaff() {
        return false;
    }

    /**
     * The text of the watermark that trial licences show.
     */
    public String getWaterMark() {
        return "Trial";
    }

    /**
     * Adds a callback to those told of licence changes: the AR map's watermark and the AR map
     * module's feature quota each keep one.
     */
    public void setLicenseChangeCallback(LicenseChangeCallback callback) {
        m_callbacks.add(callback);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    /**
     * text coded with DES under key (at least 8 bytes), as lower-case hex.
     */
    public static String getDES(String text, String key) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The text that getDES coded as hex under key.
     */
    public static String getDESOri(String hex, String key) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
    }
}
