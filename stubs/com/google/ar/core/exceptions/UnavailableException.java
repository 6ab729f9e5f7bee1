/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): AR cannot run on this device as it is now. Unchecked, as the callers catch it
 * around calls that do not declare it.
 */
package com.google.ar.core.exceptions;

public class UnavailableException extends RuntimeException {
}
