/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): the camera
 * is in use or cannot be opened. Unchecked, as the callers catch it around calls that do not
 * declare it.
 */
package com.huawei.hiar.exceptions;

public class ARCameraNotAvailableException extends RuntimeException {
}
