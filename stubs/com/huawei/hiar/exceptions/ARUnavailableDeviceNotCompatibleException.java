/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): the device
 * cannot run AR.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableDeviceNotCompatibleException extends ARUnavailableException {
}
