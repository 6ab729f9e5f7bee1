/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): AR cannot
 * run on this device as it is now. Unchecked, as the callers catch it around calls that do not
 * declare it.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableException extends RuntimeException {
}
