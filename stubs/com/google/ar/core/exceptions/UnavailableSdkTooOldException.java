/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): this app's ARCore SDK is too old for the installed app.
 */
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
