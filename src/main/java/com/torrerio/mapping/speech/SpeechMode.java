/*
 * Keeps one speech mode, NORMAL or EDIT, in a static field shared by the whole process; it starts
 * as NORMAL and stores any value given, including null.
 */
package com.torrerio.mapping.speech;

/**
 * Class of SpeechMode
 * Normal mode and edit mode
 */
public class SpeechMode {
	
	private static SpeechModeType mSpeechMode = SpeechModeType.NORMAL;
	
	public enum SpeechModeType {
		NORMAL,
		EDIT
	}
	
	/**
	 * Set SpeechMode
	 * @param mode : SpeechMode type
	 */
	public static void setSpeechModeType(SpeechModeType mode) {
		mSpeechMode = mode;
	}
	
	/**
	 * Return current SpeechMode
	 * @return current SpeechMode type
	 */
	public static SpeechModeType getSpeechModeType() {
		return mSpeechMode;
	}
	
}
