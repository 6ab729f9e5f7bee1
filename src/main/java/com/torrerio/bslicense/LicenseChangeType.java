/*
 * LicenseChangeType is the kind of a licence change: granted or changed (UPDATE), or lost (CLOSE).
 * The server names it in its messages.
 */
package com.torrerio.bslicense;

import com.torrerio.data.Enum;

public class LicenseChangeType extends Enum {

    protected LicenseChangeType(int value, int index) {
        super(value, index);
    }

    public static final LicenseChangeType UPDATE = new LicenseChangeType(0, 0);

    public static final LicenseChangeType CLOSE = new LicenseChangeType(1, 1);
}
