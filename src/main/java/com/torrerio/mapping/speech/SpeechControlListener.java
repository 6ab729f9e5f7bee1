/*
 * Told of what the speech control does with a recognised command.
 */
package com.torrerio.mapping.speech;

public interface SpeechControlListener {
}
