/*
 * ApplyFormalLicenseRequest is a request to take a formal licence from the online licence centre
 * for some days: the licence's id, the machine it is for and the software asking.
 */
package com.torrerio.data.license;

public class ApplyFormalLicenseRequest {

    /** The machine the licence is bound to. */
    public static class Machine {
        public String name;
        public String macAddr;
    }

    /** The product and version asking for the licence. */
    public static class Software {
        public String productType;
        public String version;
    }

    public String licenseId;
    public int days;
    public Machine machine = new Machine();
    public Software software = new Software();
}
