/*
 * Stand-in for the AR scene graph library's argument checks (com.google.are.sceneform is not
 * served by any registry): throws when a reference is null.
 */
package com.google.are.sceneform.utilities;

public final class Preconditions {
    private Preconditions() {
    }

    /** Returns {@code reference}, or throws a NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** As {@link #checkNotNull(Object)}, with {@code errorMessage} as the exception's message. */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
