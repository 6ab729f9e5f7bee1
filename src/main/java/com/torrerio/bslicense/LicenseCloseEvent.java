/*
 * LicenseCloseEvent tells that the connection to the licence server was lost for good.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

public class LicenseCloseEvent extends EventObject {
    public LicenseCloseEvent(Object source) {
        super(source);
    }
}
