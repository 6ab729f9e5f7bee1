/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): the
 * installed AR service app is too old.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableServiceApkTooOldException extends ARUnavailableException {
}
