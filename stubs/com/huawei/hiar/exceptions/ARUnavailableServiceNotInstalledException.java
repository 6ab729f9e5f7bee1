/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): the AR
 * service app is not installed.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableServiceNotInstalledException extends ARUnavailableException {
}
