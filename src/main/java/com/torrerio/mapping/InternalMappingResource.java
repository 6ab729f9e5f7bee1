/*
 * Holds the resource-bundle keys for mapping UI messages and turns a key into display text.
 * Callers pass a key constant and a bundle name, usually BundleName, to loadString, which puts an
 * optional caller message in front of the text. The class is static-only, and the private
 * constructor blocks instances.
 */
package com.torrerio.mapping;

import java.util.ResourceBundle;

class InternalMappingResource {
	private InternalMappingResource() {

	}

	/**
	 * Base name handed to ResourceBundle.getBundle and resolved with the default locale; it names
	 * a different bundle from the one in InternalResource.
	 */
	public static final String BundleName = "ui_mapping_resources";

	public final static String LabeMatrixImageCelllWidthShouldBePositive = "LabeMatrixImageCell_WidthShouldBePositive";
	public final static String LabeMatrixImageCelllHeightShouldBePositive = "LabeMatrixImageCell_HeightShouldBePositive";
	
	public final static String MapControlLockedViewBoundsWidthShouldBePositive = "MapControl_LockedViewBoundsWidthShouldBePositive";
	public final static String MapControlLockedViewBoundsHeightShouldBePositive = "MapControl_LockedViewBoundsHeightShouldBePositive";
    public final static String MapControlInvalidMarginPanPercentValue = "MapControl_TheArgumentOfMarginPanPercentValueIsInvalid";
	public final static String MapControlNotContainLayer = "MapControl_NotContainLayer";
	
	public final static String VectorlizationSettingFilterShouldBePositive = "VectorlizationSetting_FilterShouldBePositive";
	public final static String VectorlizationSettingSmoothnessShouldBePositive = "VectorlizationSetting_SmoothnessShouldBePositive";
	public final static String VectorlizationSettingUnsupportLayer = "VectorlizationSetting_UnsupportLayer";
	
	public static final String HandleUndisposableObject = "Handle_UndisposableObject";
	public static final String HandleObjectHasBeenDisposed = "Handle_ObjectHasBeenDisposed";
	public static final String HandleDisposableCantCreate = "Handle_DisposableCantCreate";
	public static final String HandleCantSetIsDisposable = "Handle_CantSetIsDisposable";
	public static final String HandleOriginalObjectHasNotBeenDisposed = "Handle_OriginalObjectHasNotBeenDisposed";
	
	public final static String GlobalIndexOutOfBounds = "Global_IndexOutOfBounds";

	public final static String GlobalInvalidConstructorArgument = "Global_InvalidConstructorArgument";

	public final static String GlobalArgumentNull = "Global_ArgumentNull";

	public final static String GlobalArgumentObjectHasBeenDisposed = "Global_ArgumentObjectHasBeenDisposed";

	public final static String GlobalArgumentShouldMoreThanZero = "Global_ArgumentShouldMoreThanZero";

	public final static String GlobalEnumInvalidDerivedClass = "Global_EnumInvalidDerivedClass";

	public final static String GlobalEnumValueIsError = "Global_EnumValueIsError";
	
	public static final String GlobalOwnerHasBeenDisposed = "Global_OwnerHasBeenDisposed";
	
	public static final String GlobalPathIsNotValid = "Global_PathIsNotValid";
	
	
	/**
	 * Returns the trimmed caller message and a newline, followed by the bundle text for stringId.
	 * A null or blank message adds no prefix. Any lookup failure, such as a missing bundle or key,
	 * is caught, and only the prefix is returned: " Bad " with a missing key yields "Bad\n", and a
	 * null message with a missing key yields an empty string.
	 */
	static String loadString(String message, String stringId, String bundleName) {
		String return_message = "";

		// The null test runs first, so trim() never sees null; trim() both detects blank text and
		// strips the padding that goes into the result.
		if (message != null && !message.trim().equals("")) {
			return_message += message.trim() + "\n";
		}

		try {
			return return_message
					+ ResourceBundle.getBundle(bundleName).getString(stringId);
		} catch (Exception exception) {
			return return_message;
		}
	}
	
	
}
