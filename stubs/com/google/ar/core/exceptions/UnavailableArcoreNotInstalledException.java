/*
 * Stand-in for ARCore's exception (ARCore is a device SDK and is not served; the project only
 * catches these): ARCore is not installed.
 */
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
}
