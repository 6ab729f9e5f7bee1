/*
 * EduIpsResult is the campus licence service's answer to where its licence servers are: their
 * base addresses, read with Gson.
 */
package com.torrerio.data.license.edulicense;

import java.util.List;

public class EduIpsResult {
    private List<String> ips;

    public List<String> getIps() {
        return ips;
    }
}
