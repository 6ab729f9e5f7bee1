/*
 * Collects the resource-bundle keys behind the mapping layer's messages, plus a loadString helper
 * that turns one key into text. Each constant's value, not its Java name, is the key that is
 * looked up. A constant can be renamed freely, but a changed value needs the same change in the
 * bundle file. Callers pick a constant and pass it with a bundle name to loadString. Nothing here
 * holds state beyond compile-time constants.
 */
package com.torrerio.mapping;

import java.util.ResourceBundle;

class InternalResource {
	/**
	 * The private constructor stops any code, including this package, from creating an instance of
	 * this static-only holder.
	 */
	private InternalResource() {

	}

	/**
	 * Default base name for lookups through this class. Because getBundle uses the default locale,
	 * a locale-specific variant of this bundle, when present, takes precedence over the base file.
	 */
	public static final String BundleName = "mapping_resources";
	
	/**
	 * These values match the label-matrix keys in InternalMappingResource. loadString resolves a
	 * key against whatever bundle name it is given, so this text comes from this bundle only when
	 * BundleName here is passed.
	 */
	public static final String LabeMatrixImageCelllWidthShouldBePositive = "LabeMatrixImageCell_WidthShouldBePositive";
	public static final String LabeMatrixImageCelllHeightShouldBePositive = "LabeMatrixImageCell_HeightShouldBePositive";
    
	/**
	 * Shared bound-check keys. Each key's text records its bound, for example not smaller than one
	 * or not smaller than two, so a new bound needs a new key and a matching bundle entry.
	 */
	public static final String GlobalArgumentShouldNotBeNegative = "Global_ArgumentShouldNotBeNegative";
	public static final String GlobalArgumentShouldNotSmallerThanOne = "Global_ArgumentShouldNotSmallerThanOne";
	public static final String GlobalArgumentShouldNotSmallerThanTwo = "Global_ArgumentShouldNotSmallerThanTwo";
	
	/**
	 * Keys for checks on a single layer. Values go to the bundle as written, so each entry in the
	 * bundle has to match every character, including case and any suffix.
	 */
	public static final String LayerInvalidOfLayerSetting = "Layer_TheArgumentOfLayerSettingIsInvalidLayerSettingType";
	public static final String LayerUnsupportedOperationOfSetAdditionalSetting = "Layer_UnsupportedOperationOfSetAdditionalSetting";
	public static final String LayerTheDatasetOfSelectionHasBeenDisposed = "Layer_TheDatasetOfSelectionHasBeenDisposed";
	public static final String LayerTheDatasetOfSelectionShouldNotBeNull = "Layer_TheDatasetOfSelectionShouldNotBeNull";
	public static final String LayerTheDatasetShouldBeIdentical = "Layer_TheDatasetShouldBeIdentical";
	/**
	 * The lowercase prefix is part of this key. ResourceBundle lookups are case-sensitive, so the
	 * bundle entry must use the prefix exactly as written here.
	 */
	public static final String LayerTheIDIsNotInInvisibleGeoID = "layer_TheIDIsNotInInvisibleGeoID";
	public static final String LayerArgumentOfDatasetNameIsIllegal = "Layer_ArgumentOfDatasetNameIsIllegal";
	public static final String LayerMaxVisibleScaleShouldNotBeNegative = "Layer_MaxVisibleScaleShouldNotBeNegative";
	public static final String LayerMinVisibleScaleShouldNotBeNegative = "Layer_MinVisibleScaleShouldNotBeNegative";
	public static final String LayerMinVisibleGeometrySizeShouldNotBeNegative = "Layer_MinVisibleGeometrySizeShouldNotBeNegative";
	public static final String LayerSymbolScaleShouldNotBeNegative = "Layer_SymbolScaleShouldNotBeNegative";
	public static final String LayerInvalidTolerance = "Layer_InvalidTolerance";
	public static final String LayerWorkspaceNoContainTheDataset = "Layer_WorkspaceNoContainTheDataset";
	
	/**
	 * Keys for the layer collection: theme, count, dataset type, workspace match and name lookup.
	 * The last value also starts in lowercase and is matched as written.
	 */
	public static final String LayersInvalidTheme = "Layers_InvalidTheme";
	public static final String LayersInvalidCount = "Layers_TheCountIsInvalid";
	public static final String LayersTheTypeOfDatasetCanNotBeTABULAR  = "Layers_TheTypeOfDatasetCanNotBeTABULAR";
	public static final String LayersTheWorkspaceOfDatasetShouldBeTheSameAsMap  = "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap";
	public static final String LayersTheTypeOfDatasetIsNotMatchingWithTheTheme   = "Layers_TheTypeOfDatasetIsNotMatchingWithTheTheme";
	public static final String LayersTheArgumentOfDatasetIsError  = "Layers_TheArgumentOfDatasetIsError";
	public static final String LayersNotContainsTheName = "layers_NotContainsTheName";
	
	/**
	 * Raster and vector layer-setting keys. The colour-tolerance key spells its 0 to 255 range in
	 * the key text, so a changed range means new message text as well.
	 */
	public static final String LayerSettingImageInvalidRasterOpaqueRate = "LayerSettingImage_InvalidRasterOpaqueRate";
	public static final String LayerSettingImageThisOperationIsAvailableForMultibandsDataOnly = "LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly";
	public static final String LayerSettingImageTransparentColorToleranceShouldBetween0And255  = "LayerSettingImage_TransparentColorToleranceShouldBetween0And255";
	public static final String LayerSettingGridInvalidColors = "LayerSettingGrid_InvalidColors";
	public static final String LayerSettingVectorInvalidStyle = "LayerSettingVector_InvalidStyle";
	
	/**
	 * Brightness and contrast keys contain their range inside the key string, parentheses and
	 * tilde included, and the bundle entry must be keyed with those characters intact.
	 */
	public static final String LayerSettingImageBrightnessOutOfBounds = "LayerSettingImage_BrightnessMustBeIn(-100~100)";
	public static final String LayerSettingImageContrastOutOfBounds = "LayerSettingImage_ContrastMustBeIn(-100~100)";
	
	/**
	 * Handle lifecycle keys with the same values as in InternalMappingResource. Either class's
	 * constant can be passed, and only the bundle name passed with it decides the wording.
	 */
	public static final String HandleUndisposableObject = "Handle_UndisposableObject";
	public static final String HandleObjectHasBeenDisposed = "Handle_ObjectHasBeenDisposed";
	public static final String HandleDisposableCantCreate = "Handle_DisposableCantCreate";
	public static final String HandleCantSetIsDisposable = "Handle_CantSetIsDisposable";
	public static final String HandleOriginalObjectHasNotBeenDisposed = "Handle_OriginalObjectHasNotBeenDisposed";
	
	/**
	 * Keys for output resolution, paper grid and screen layer. The first value has no class prefix
	 * and is looked up exactly as written.
	 */
	public static final String ResolutionIsTooHigh = "ResolutionIsTooHigh";
	public static final String PaperGridSettingNotSupportTheMethod = "Paper_GridSettingNotSupportTheMethod";
	public static final String ScreenLayerInvalidTolerance = "ScreenLayer_InvalidTolerance";
	public static final String ScreenLayerSymbolScaleShouldNotBeNegative = "ScreenLayer_SymbolScaleShouldNotBeNegative";
	
	/**
	 * The tracking layer mirrors the screen-layer pair above but has its own values, so each layer
	 * kind can carry its own wording.
	 */
	public static final String TrackingLayerInvalidTolerance = "TrackingLayer_InvalidTolerance";
	public static final String TrackingLayerSymbolScaleShouldNotBeNegative = "TrackingLayer_SymbolScaleShouldNotBeNegative";
	
	/**
	 * Per their key text, a bad snap index gets one of two messages: one for a value below zero,
	 * the other for a value at or past the snap mode count.
	 */
	public static final String SnapSettingIndexShouldLessThanSnapModeCount = "SnapSetting_IndexShouldLessThanSnapModeCount";
	public static final String SnapSettingIndexShouldNotBeNegative = "SnapSetting_IndexShouldNotBeNegative";
	
	/**
	 * This value differs from ThemeUniqueTheUniqueIsExist below, so item-level and theme-level
	 * duplicate errors each read their own bundle entry.
	 */
	public static final String ThemeUniqueItemTheUniqueIsExist = "ThemeUniqueItem_TheUniqueIsExist";
	
	/**
	 * Unique-value theme keys for field type, colour field name, read-only dataset, read-only
	 * system field and unsupported dataset type, each with its own bundle entry.
	 */
	public static final String ThemeUniqueOnlySupportIntegerField = "ThemeUnique_OnlySupportIntegerField";
	public static final String ThemeUniqueTheArgumentOfColorFieldIsNotAvailableFieldName = "ThemeUnique_TheArgumentOfColorFieldIsNotAvailableFieldName";
	public static final String ThemeUniqueTheDatasetIsReadOnly = "ThemeUnique_TheDatasetIsReadOnly";
	public static final String ThemeUniqueTheDatasetTypeIsUnsupported = "ThemeUnique_TheDatasetTypeIsUnsupported";
	public static final String ThemeUniqueSystemFieldIsReadOnly = "ThemeUnique_SystemFieldIsReadOnly";
	public static final String ThemeUniqueTheUniqueIsExist = "ThemeUnique_TheUniqueIsExist";
	
	/**
	 * Range theme keys. Near-identical sets follow below under the ThemeGridRange and ThemeLabel
	 * prefixes, with their own values, so editing wording under one prefix does not change the
	 * others.
	 */
	public static final String ThemeRangeItemInvalidStartValue = "ThemeRangeItem_InvalidStartValue";
	public static final String ThemeRangeItemInvalidEndValue = "ThemeRangeItem_InvalidEndValue";
	public static final String ThemeRangeInvalidRangeParameter = "ThemeRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public static final String ThemeRangeInvalidCount = "ThemeRange_TheCountIsInvalid";
	public static final String ThemeRangeInvalidStartOrEnd = "ThemeRange_TheEndShouldBeBiggerTheStart";
	public static final String ThemeRangeInvalidSplitValue = "ThemeRange_InvalidSplitValue";
	public static final String ThemeRangeParameterShouldBePositive = "ThemeRange_TheArgumentOfRangeParameterShouldBePositive";
	public static final String ThemeRangeInvalidStartOfItem = "ThemeRange_InavlidStartOfItem";
	public static final String ThemeRangeInvalidEndOfItem = "ThemeRange_InvalidEndOfItem";
	
	/**
	 * Grid unique theme keys, kept apart from the vector unique-value keys so the two can word
	 * similar rules differently.
	 */
	public static final String ThemeGridUniqueTheUniqueIsExist = "ThemeGridUnique_TheUniqueIsExist";
	public static final String ThemeGridUniquePixelFormatOnlyIntegerValid = "ThemeGridUnique_PixelFormatOnlyIntegerValid";
	
	public static final String ThemeDotDensityOnlySupportNumberField = "ThemeDotDensity_OnlySupportNumberField";
	
	/**
	 * General argument and collection keys. The first nine have the same values as in
	 * InternalMappingResource, and the rest exist only in this class.
	 */
	public final static String GlobalPathIsNotValid = "Global_PathIsNotValid";
	public final static String GlobalInvalidConstructorArgument = "Global_InvalidConstructorArgument";
	public final static String GlobalArgumentNull = "Global_ArgumentNull";
	public final static String GlobalArgumentObjectHasBeenDisposed = "Global_ArgumentObjectHasBeenDisposed";
	public final static String GlobalArgumentShouldMoreThanZero = "Global_ArgumentShouldMoreThanZero";
	public final static String GlobalEnumInvalidDerivedClass = "Global_EnumInvalidDerivedClass";
	public final static String GlobalEnumValueIsError = "Global_EnumValueIsError";
	public static final String GlobalOwnerHasBeenDisposed = "Global_OwnerHasBeenDisposed";
	public final static String GlobalIndexOutOfBounds = "Global_IndexOutOfBounds";
	public final static String GlobalArgumentTypeInvalid = "Global_ArgumentTypeInvalid";
	/**
	 * This value uses a GlobalArgument_ prefix instead of Global_ and is matched exactly as
	 * written.
	 */
	public final static String GlobalArgumentOutOfBounds = "GlobalArgument_OutOfBounds";
	public final static String GlobalInvalidInsertPosition = "Global_InvalidInsertPosition";
	public final static String GlobalSpecifiedNameAlreadyExist = "Global_SpecifiedNameAlreadyExist";
	public final static String GlobalSpecifiedNameNotExist = "Global_SpecifiedNameNotExist";
	/**
	 * Two separate keys let a message tell an empty string apart from one that may also be null.
	 */
	public final static String GlobalStringIsEmpty = "Global_StringIsEmpty";
	public final static String GlobalStringIsNullOrEmpty = "Global_StringIsNullOrEmpty";
	
	/**
	 * Start and end value keys for one grid range item, separate from the collection-level
	 * ThemeGridRange keys further down.
	 */
	public final static String ThemeGridRangeItemInvalidEndValue = "ThemeGridRangeItem_InvalidEndValue";
	public final static String ThemeGridRangeItemInvalidStartValue = "ThemeGridRangeItem_InvalidStartValue";
	public final static String ThemeGridRangeInvalidRangeMode = "ThemeGridRange_TheRangeModeIsUnsupported";
	
	/**
	 * Graph theme keys. Two concern paired arrays whose lengths must equal the number of memory
	 * keys, and the rest cover graph size, rose angle and bar width.
	 */
	public final static String ThemeGraphItemTheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys = "ThemeGraphItem_TheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys";
	public final static String ThemeGraphTheArgumentOfMinGraphSizeShouldBePositive = "ThemeGraph_TheArgumentOfMinGraphSizeShouldBePositive";
	public final static String ThemeGraphTheArgumentOfMaxGraphSizeShouldBePositive = "ThemeGraph_TheArgumentOfMaxGraphSizeShouldBePositive";
	public final static String ThemeGraphRoseAngleShoudNotBeNegative = "ThemeGraph_RoseAngleShoudNotBeNegative";
	public final static String ThemeGraphTheArgumentOfBarWidthShoudBePositive = "ThemeGraph_TheArgumentOfBarWidthShoudBePositive";
	public final static String ThemeGraphTheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys = "ThemeGraph_TheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys";
	
	/**
	 * Selection keys for a disposed owner dataset, a closed recordset, count and geometry ID
	 * arguments, dataset mismatch or absence, and an unsupported set-dataset call. Their values
	 * differ from the Layer_ dataset keys, so each class's messages can change on their own.
	 */
	public final static String SelectionDatasetOfOwnerLayerHasBeenDisposed = "Selection_DatasetOfOwnerLayerHasBeenDisposed";
	public final static String SelectionRecordsetHasBeenClosed = "Selection_RecordsetHasBeenClosed";
	public final static String SelectionTheArgumentOfCountIsInvalid = "Selection_TheArgumentOfCountIsInvalid";
	public final static String SelectionTheArgumentOfGeometryIDShouldBePositive = "Selection_TheArgumentOfGeometryIDShouldBePositive";
	public final static String SelectionTheDatasetShouldBeIdentical = "Selection_TheDatasetShouldBeIdentical";
	public final static String SelectionTheDatasetVectorNotHasBeenSetted = "Selection_TheDatasetVectorNotHasBeenSetted";
	public final static String SelectionTheGeometryIDIsNotInSelection = "Selection_TheGeometryIDIsNotInSelection";
	public final static String SelectionTheOperationOfSetDatasetIsUnsupported = "Selection_TheOperationOfSetDatasteIsUnsupported";
	
	/**
	 * These mirror the seven collection-level ThemeRange keys but with their own values; the
	 * range-mode key above belongs only to grid ranges.
	 */
	public final static String ThemeGridRangeInvalidCount = "ThemeGridRange_TheCountIsInvalid";
	public final static String ThemeGridRangeInvalidEndOfItem = "ThemeGridRange_InvalidEndOfItem";
	public final static String ThemeGridRangeInvalidRangeParameter = "ThemeGridRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public final static String ThemeGridRangeInvalidSplitValue = "ThemeGridRange_InvalidSplitValue";
	public final static String ThemeGridRangeInvalidStartOrEnd = "ThemeGridRange_TheEndShouldBeBiggerTheStart";
	public final static String ThemeGridRangeInvalidStartOfItem = "ThemeGridRange_InavlidStartOfItem";
	public final static String ThemeGridRangeParameterShouldBePositive ="ThemeGridRange_TheArgumentOfRangeParameterShouldBePositive";
	
	/**
	 * Unlike the keys around them, these name angle, area and length captions and their metre and
	 * kilometre units rather than argument errors.
	 */
	public final static String UnitAngle  ="Unit_Angle";
	public final static String UnitAreaKiloMeter ="Unit_Area_KiloMeter";
	public final static String UnitAreaMeter ="Unit_Area_Meter";
	public final static String CurrentAngle ="Current_Angle";
	public final static String CurrentArea ="Current_Area";
	public final static String CurrentLength ="Current_Length";
	public final static String UnitLengthKiloMeter ="Unit_Length_KiloMeter";
	public final static String UnitLengthMeter ="Unit_Length_Meter";
	
	/**
	 * Label theme keys. The first seven mirror the ThemeRange collection keys, and the last two
	 * cover maximum label length and maximum line count.
	 */
	public final static String ThemeLabelInvalidCount = "ThemeLabel_TheCountIsInvalid";
	public final static String ThemeLabelInvalidEndOfItem = "ThemeLabel_InvalidEndOfItem";
	public final static String ThemeLabelInvalidRangeParameter = "ThemeLabel_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public final static String ThemeLabelInvalidSplitValue = "ThemeLabel_InvalidSplitValue";
	public final static String ThemeLabelInvalidStartOfItem = "ThemeLabel_InavlidStartOfItem";
	public final static String ThemeLabelInvalidStartOrEnd = "ThemeLabel_TheEndShouldBeBiggerTheStart";
	public final static String ThemeLabelParameterShouldBePositive ="ThemeLabel_TheArgumentOfRangeParameterShouldBePositive";
	public final static String ThemeLabelArgumentOfLengthShouldBePositive = "ThemeLabel_TheArgumentOfMaxLabelLengthShouldBePositive";
	public final static String ThemeLabelArgumentOfLineShouldBePositive = "ThemeLabel_TheArgumentOfMaxLabelLineShouldBePositive";
	
	/**
	 * Map keys for a map that has no workspace and for a call made before a workspace is set.
	 */
	public final static String MapWorkspaceIsEmpty = "Map_WorkspaceIsEmpty";
	public final static String MapSetTheWorkspaceFirst = "Map_SetTheWorkspaceFirst";
	
	/**
	 * Start and end keys for label theme items. The repeat-interval key that follows carries the
	 * ThemeLabel_ prefix, not ThemeLabelItem_.
	 */
	public static final String ThemeLabelItemInvalidStartValue = "ThemeLabelItem_InvalidStartValue";
	public static final String ThemeLabelItemInvalidEndValue = "ThemeLabelItem_InvalidEndValue";
	public static final String ThemeLabelLabelRepeatIntervalShouldBePoistive = "ThemeLabel_TheArgumentOfLabelRepeatIntervalShouldBePositive";
	
	/**
	 * Map and map-collection keys. Some values use a Mapps_ prefix and one has no prefix; each is
	 * matched exactly as written.
	 */
	public static final String MapNameIsEmpty="Map_NameIsEmpty";
	public static final String MapScaleIsZero="MapScaleIsZero";
	public static final String MapsNameIsNotInMaps="Mapps_NameIsNotInMaps";
	public static final String MapsNewNameIsEmpty="Mapps_NewNameIsEmpty";
	/**
	 * These three keys concern the order of disposal between a map and its workspace.
	 */
	public static final String MapCloseMapBeforeDisposeWksp="Map_CloseMapBeforeDisposeWksp";
	public static final String MapDontDisposeWkspBeforeMap="Map_DontDisposeWkspBeforeMap";
	public static final String MapDontDisposeOldWorkspace="Map_DontDisposeOldWorkspace";
	public static final String MapOutputMapToPNGFileNameDirectoryNameOrDriveVolumeLabelIsIncorrect="Map_OutputMapToPNGFileNameDirectoryNameOrDriveVolumeLabelIsIncorrect";
	
	/**
	 * Keys for map client and image size, output type, view bounds, zoom ratio, scale,
	 * ensure-visible ratio, visible text size and maximum visible vertex count.
	 */
	public final static String MapClientWidthShouldBePositive="Map_ClientWidthShouldBePositive";
	public final static String MapClientHeightShouldBePositive="Map_ClientHeightShouldBePositive";
	public final static String MapOutputImageTypeIsNOTSupported="Map_OutputImageTypeIsNOTSupported";
	public final static String MapWorkspaceHasNoDatasource ="Map_WorkspaceHasNoDatasource";
	public final static String MapImageWidthShouldBePositive="Map_ImageWidthShouldBePositive";
	public final static String MapImageHeightShouldBePositive="Map_ImageHeightShouldBePositive";
	public final static String MapViewBoundsWidthShouldBePositive="Map_ViewBoundsWidthShouldBePositive";
	public final static String MapViewBoundsHeightShouldBePositive="Map_ViewBoundsHeightShouldBePositive";
	public final static String MapZoomRatioShouldBePositive="Map_ZoomRatioShouldBePositive";
	public final static String MapSacleShouldBePositive="MapSacleShouldBePositive";
	public final static String MapEnsureVisibleRatioShouldBeMoreThanZero="Map_EnsureVisibleRatioShouldBeMoreThanZero";
	public final static String MapMinVisibleTextSizeError="Map_MinVisibleTextSizeError";
	public final static String MapMaxVisibleTextSizeError="Map_MaxVisibleTextSizeError";
	public final static String MapMaxVisibleVertexShouldNotBeNegative="Map_MaxVisibleVertexShouldNotBeNegative";
	
	/**
	 * Builds the text in two parts: a non-blank message, trimmed and followed by a newline, then
	 * the bundle text for stringId from bundleName. If getBundle or getString throws, as with a
	 * MissingResourceException for an unknown key, the catch returns only the first part. For
	 * example, "Oops" with no entry for its key gives "Oops\n".
	 */
	static String loadString(String message, String stringId,
			String bundleName) {
		String return_message = "";

		// Because of the null test, a null message is simply skipped and never reaches trim().
		if (message != null && !message.trim().equals("")) {
			return_message += message.trim() + "\n";
		}

		// getBundle runs on every call, and ResourceBundle's own cache keeps repeated lookups from
		// reloading the bundle each time.
		try {
			return return_message
					+ ResourceBundle.getBundle(bundleName).getString(stringId);
		} catch (Exception exception) {
			return return_message;
		}
	}

}
