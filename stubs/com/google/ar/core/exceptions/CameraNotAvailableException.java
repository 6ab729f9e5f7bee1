/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): the camera is in use or cannot be opened. Unchecked, as the callers catch it
 * around calls that do not declare it.
 */
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends RuntimeException {
}
