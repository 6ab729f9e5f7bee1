/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): the user
 * declined to install the AR service app.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableUserDeclinedInstallationException extends ARUnavailableException {
}
