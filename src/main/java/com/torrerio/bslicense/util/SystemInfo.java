/*
 * SystemInfo describes this machine to the licence server: its first non-loopback IPv4 address,
 * that interface's MAC address, and a host name the app may set (the device model).
 */
package com.torrerio.bslicense.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Collects the machine's address once, in a lazily created singleton. The constructor walks the
 * network interfaces, skipping loopback and down ones, and stops at the first IPv4 address it
 * finds, taking that interface's MAC and the local host name. Any exception leaves the fields not
 * yet set at empty strings.
 */
public class SystemInfo {
    private static SystemInfo instance;
    /**
     * Empty strings mean not found; they stay empty when no up, non-loopback interface has an IPv4
     * address.
     */
    private String ip = "";
    private String mac = "";
    private String name = "";

    private SystemInfo() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        // Can be null, e.g. when the interface has no hardware address; the loop
                        // guard then leaves mac empty.
                        byte[] bytes = nif.getHardwareAddress();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; bytes != null && i < bytes.length; i++) {
                            // Upper-case hex pairs joined by colons: the first byte has no leading
                            // colon, e.g. "0A:1B:2C".
                            sb.append(String.format(i == 0 ? "%02X" : ":%02X", bytes[i]));
                        }
                        mac = sb.toString();
                        // Runs only after a match; if it throws, ip and mac stay set and name
                        // stays empty.
                        name = InetAddress.getLocalHost().getHostName();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // no network: empty values
        }
    }

    /**
     * Synchronized so two first callers build one instance; the values are read only then, so
     * later network changes are not seen.
     */
    public static synchronized SystemInfo getSystemInfo() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
