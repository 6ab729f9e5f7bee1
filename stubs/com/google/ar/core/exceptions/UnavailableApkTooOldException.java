/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): the installed ARCore app is too old.
 */
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
}
