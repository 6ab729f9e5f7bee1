/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): the device cannot run ARCore.
 */
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
}
