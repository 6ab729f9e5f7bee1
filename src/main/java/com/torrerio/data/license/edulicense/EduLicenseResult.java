/*
 * EduLicenseResult is the campus licence server's answer to a licence request, read with Gson:
 * the licence XML (data), its validity, a message and a description.
 */
package com.torrerio.data.license.edulicense;

public class EduLicenseResult {
    private String data;
    private String validity;
    private String message;
    private String des;

    public String getData() {
        return data;
    }

    public String getValidity() {
        return validity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDes() {
        return des;
    }
}
