/*
 * Holds the lookup keys for the mapping package's localized messages and one helper, loadString,
 * that resolves a key against a ResourceBundle. The bundle matches each constant's string value,
 * not its field name. A field can therefore be renamed freely, but changing a value breaks the
 * lookup unless the bundle entry changes with it. loadString never throws for a missing bundle or
 * key. In that case it returns only its optional prefix, which may be an empty string.
 */
package com.torrerio.mapping.dyn;

import java.util.ResourceBundle;

/**
 * @hide
 */
class InternalResource {
	/**
	 * Private and empty: every member is static, so no instance is ever needed.
	 */
	private InternalResource() {

	}

	/**
	 * Base name of the resource bundle, the kind of value loadString takes as its path argument.
	 * ResourceBundle.getBundle resolves it against the default locale.
	 */
	public static final String BundleName = "mapping_resources";

	// Map相关的错误信息
	public static final String MapMaxVisibleTextSizeError = "Map_MaxVisibleTextSizeError";
	public static final String MapMinVisibleTextSizeError = "Map_MinVisibleTextSizeError";
	/**
	 * Unlike its neighbours, this key has no "Map_" prefix. getString matches keys literally, so
	 * the bundle entry must use this exact string.
	 */
	public static final String MapScaleIsZero = "MapScaleIsZero";
	public static final String MapImageWidthShouldBePositive = "Map_ImageWidthShouldBePositive";
	public static final String MapImageHeightShouldBePositive = "Map_ImageHeightShouldBePositive";
	public static final String MapZoomRatioShouldBePositive = "Map_ZoomRatioShouldBePositive";
	public static final String MapViewBoundsWidthShouldBePositive = "Map_ViewBoundsWidthShouldBePositive";
	public static final String MapViewBoundsHeightShouldBePositive = "Map_ViewBoundsHeightShouldBePositive";
	/**
	 * Most keys follow one pattern: the field name is the key with the underscore removed, so
	 * "Map_WorkspaceIsEmpty" becomes MapWorkspaceIsEmpty. Keys that break the pattern must be
	 * found by their value, not inferred from the field name.
	 */
	public static final String MapWorkspaceIsEmpty = "Map_WorkspaceIsEmpty";
	public static final String MapSetTheWorkspaceFirst = "Map_SetTheWorkspaceFirst";
	public static final String MapDontDisposeOldWorkspace = "Map_DontDisposeOldWorkspace";
	public static final String MapCloseMapBeforeDisposeWksp = "Map_CloseMapBeforeDisposeWksp";
	public static final String MapDontDisposeWkspBeforeMap = "Map_DontDisposeWkspBeforeMap";
	public static final String MapWorkspaceHasNoDatasource = "Map_WorkspaceHasNoDatasource";
	public static final String MapEnsureVisibleRatioShouldBeMoreThanZero = "Map_EnsureVisibleRatioShouldBeMoreThanZero";
	/**
	 * loadString passes this long key through whole, without splitting or shortening it, so the
	 * bundle needs one entry with exactly this text.
	 */
	public static final String MapOutputMapToPNGFileNameDirectoryNameOrDriveVolumeLabelIsIncorrect = "Map_OutputMapToPNGFileNameDirectoryNameOrDriveVolumeLabelIsIncorrect";
	public static final String MapOutputImageTypeIsNOTSupported = "Map_OutputImageTypeIsNOTSupported";
	public static final String MapMaxVisibleVertexShouldNotBeNegative = "Map_MaxVisibleVertexShouldNotBeNegative";
	public static final String MapNameIsEmpty = "Map_NameIsEmpty";
	public static final String MapClientWidthShouldBePositive = "Map_ClientWidthShouldBePositive";
	public static final String MapClientHeightShouldBePositive = "Map_ClientHeightShouldBePositive";
	/**
	 * This key also has no "Map_" prefix, so it has to be copied exactly as written when its
	 * bundle entry is added.
	 */
	public static final String MapSacleShouldBePositive = "MapSacleShouldBePositive";

	// Layers
	public static final String LayersNotContainsTheName = "layers_NotContainsTheName";
	/**
	 * The key just above starts with lowercase "layers_", while this one uses "Layers_". Bundle
	 * keys are case-sensitive, so each entry must keep its own spelling.
	 */
	public static final String LayersTheArgumentOfDatasetIsError = "Layers_TheArgumentOfDatasetIsError";
	public static final String LayersTheWorkspaceOfDatasetShouldBeTheSameAsMap = "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap";
	/**
	 * Here the field name and the key differ: LayersInvalidCount looks up
	 * "Layers_TheCountIsInvalid", so searching the bundle by field name will not find it.
	 */
	public static final String LayersInvalidCount = "Layers_TheCountIsInvalid";
	public static final String LayersInvalidTheme = "Layers_InvalidTheme";
	public static final String LayersTheTypeOfDatasetIsNotMatchingWithTheTheme = "Layers_TheTypeOfDatasetIsNotMatchingWithTheTheme";
	public static final String LayersTheTypeOfDatasetCanNotBeTABULAR = "Layers_TheTypeOfDatasetCanNotBeTABULAR";
	// Maps
	public static final String MapsNewNameIsEmpty = "Mapps_NewNameIsEmpty";
	/**
	 * Both keys in this group start with "Mapps_", and their bundle entries must start the same
	 * way.
	 */
	public static final String MapsNameIsNotInMaps = "Mapps_NameIsNotInMaps";

	public static final String PaperGridSettingNotSupportTheMethod = "Paper_GridSettingNotSupportTheMethod";

	/**
	 * ThemeUniqueItem and ThemeGridUnique have similar "TheUniqueIsExist" keys further down, and
	 * each needs its own bundle entry.
	 */
	public static final String ThemeUniqueTheUniqueIsExist = "ThemeUnique_TheUniqueIsExist";
	public static final String ThemeUniqueOnlySupportIntegerField = "ThemeUnique_OnlySupportIntegerField";
	public static final String ThemeUniqueTheArgumentOfColorFieldIsNotAvailableFieldName = "ThemeUnique_TheArgumentOfColorFieldIsNotAvailableFieldName";
	public static final String ThemeUniqueTheDatasetIsReadOnly = "ThemeUnique_TheDatasetIsReadOnly";
	public static final String ThemeUniqueSystemFieldIsReadOnly = "ThemeUnique_SystemFieldIsReadOnly";
	public static final String ThemeUniqueTheDatasetTypeIsUnsupported = "ThemeUnique_TheDatasetTypeIsUnsupported";

	/**
	 * Several ThemeRange fields look up longer keys than their names show. For example,
	 * ThemeRangeInvalidStartOrEnd resolves to "ThemeRange_TheEndShouldBeBiggerTheStart".
	 */
	public static final String ThemeRangeInvalidRangeParameter = "ThemeRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public static final String ThemeRangeInvalidSplitValue = "ThemeRange_InvalidSplitValue";
	public static final String ThemeRangeInvalidCount = "ThemeRange_TheCountIsInvalid";
	public static final String ThemeRangeInvalidEndOfItem = "ThemeRange_InvalidEndOfItem";
	public static final String ThemeRangeInvalidStartOrEnd = "ThemeRange_TheEndShouldBeBiggerTheStart";
	public static final String ThemeRangeParameterShouldBePositive = "ThemeRange_TheArgumentOfRangeParameterShouldBePositive";
	/**
	 * This key sits among the ThemeRange keys but resolves to its own "ThemeGridRange_" entry.
	 */
	public static final String ThemeGridRangeParameterShouldBePositive = "ThemeGridRange_TheArgumentOfRangeParameterShouldBePositive";
	public static final String ThemeRangeInvalidStartOfItem = "ThemeRange_InavlidStartOfItem";
	public static final String LabeMatrixImageCelllWidthShouldBePositive = "LabeMatrixImageCell_WidthShouldBePositive";
	public static final String LabeMatrixImageCelllHeightShouldBePositive = "LabeMatrixImageCell_HeightShouldBePositive";
	
	/**
	 * The field name is shorter than its key, which is
	 * "Layer_TheArgumentOfLayerSettingIsInvalidLayerSettingType".
	 */
	public static final String LayerInvalidOfLayerSetting = "Layer_TheArgumentOfLayerSettingIsInvalidLayerSettingType";
	public static final String LayerSettingImageThisOperationIsAvailableForMultibandsDataOnly = "LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly";
	public static final String LayerSettingImageInvalidRasterOpaqueRate = "LayerSettingImage_InvalidRasterOpaqueRate";
	public static final String LayerSettingImageTransparentColorToleranceShouldBetween0And255 = "LayerSettingImage_TransparentColorToleranceShouldBetween0And255";
	/**
	 * The key itself contains the text "(-100~100)", with the parentheses and tilde, so the bundle
	 * entry needs those characters exactly. The range is part of the key text; no value is
	 * compared against it here.
	 */
	public static final String LayerSettingImageContrastOutOfBounds = "LayerSettingImage_ContrastMustBeIn(-100~100)";
    public static final String LayerSettingImageBrightnessOutOfBounds = "LayerSettingImage_BrightnessMustBeIn(-100~100)";
    public static final String LayerUnsupportedOperationOfSetAdditionalSetting = "Layer_UnsupportedOperationOfSetAdditionalSetting";
    public static final String SnapSettingIndexShouldNotBeNegative = "SnapSetting_IndexShouldNotBeNegative";
	public static final String SnapSettingIndexShouldLessThanSnapModeCount = "SnapSetting_IndexShouldLessThanSnapModeCount";
	
	/**
	 * The ThemeGridRange keys repeat the ThemeRange set one for one and add InvalidRangeMode. Each
	 * needs its own bundle entry, even where the wording matches.
	 */
	public static final String ThemeGridRangeInvalidRangeParameter = "ThemeGridRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public static final String ThemeGridRangeInvalidRangeMode = "ThemeGridRange_TheRangeModeIsUnsupported";
	public static final String ThemeGridRangeInvalidSplitValue = "ThemeGridRange_InvalidSplitValue";
	public static final String ThemeGridRangeInvalidCount = "ThemeGridRange_TheCountIsInvalid";
	public static final String ThemeGridRangeInvalidEndOfItem = "ThemeGridRange_InvalidEndOfItem";
	public static final String ThemeGridRangeInvalidStartOfItem = "ThemeGridRange_InavlidStartOfItem";
	public static final String ThemeGridRangeInvalidStartOrEnd = "ThemeGridRange_TheEndShouldBeBiggerTheStart";
		
	/**
	 * The Selection keys are spread over several blocks; SelectionTheDatasetVectorNotHasBeenSetted
	 * sits with the TrackingLayer keys.
	 */
	public static final String SelectionDatasetOfOwnerLayerHasBeenDisposed = "Selection_DatasetOfOwnerLayerHasBeenDisposed";
	public static final String SelectionRecordsetHasBeenClosed = "Selection_RecordsetHasBeenClosed";
	public static final String LayerTheDatasetOfSelectionHasBeenDisposed = "Layer_TheDatasetOfSelectionHasBeenDisposed";
	public static final String LayerTheDatasetOfSelectionShouldNotBeNull = "Layer_TheDatasetOfSelectionShouldNotBeNull";
	/**
	 * The ThemeLabel keys repeat the ThemeRange set under "ThemeLabel_" and add three keys for max
	 * line, max length and repeat interval.
	 */
	public static final String ThemeLabelParameterShouldBePositive = "ThemeLabel_TheArgumentOfRangeParameterShouldBePositive";
	public static final String ThemeLabelInvalidRangeParameter = "ThemeLabel_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange";
	public static final String ThemeLabelInvalidSplitValue = "ThemeLabel_InvalidSplitValue";
	public static final String ThemeLabelInvalidCount = "ThemeLabel_TheCountIsInvalid";
	public static final String ThemeLabelInvalidEndOfItem = "ThemeLabel_InvalidEndOfItem";
	public static final String ThemeLabelInvalidStartOfItem = "ThemeLabel_InavlidStartOfItem";
	public static final String ThemeLabelInvalidStartOrEnd = "ThemeLabel_TheEndShouldBeBiggerTheStart";
	/**
	 * These field names leave out the "MaxLabel" that their keys contain. This one looks up
	 * "ThemeLabel_TheArgumentOfMaxLabelLineShouldBePositive".
	 */
	public static final String ThemeLabelArgumentOfLineShouldBePositive = "ThemeLabel_TheArgumentOfMaxLabelLineShouldBePositive";
	public static final String ThemeLabelArgumentOfLengthShouldBePositive = "ThemeLabel_TheArgumentOfMaxLabelLengthShouldBePositive";	
	public static final String ThemeLabelLabelRepeatIntervalShouldBePoistive = "ThemeLabel_TheArgumentOfLabelRepeatIntervalShouldBePositive";
	
	/**
	 * ScreenLayer, Layer and TrackingLayer each have their own SymbolScaleShouldNotBeNegative and
	 * InvalidTolerance keys, so the same wording can be translated separately for each layer kind.
	 */
	public static final String ScreenLayerSymbolScaleShouldNotBeNegative = "ScreenLayer_SymbolScaleShouldNotBeNegative";
	public static final String ScreenLayerInvalidTolerance = "ScreenLayer_InvalidTolerance";
	
	public static final String LayerMaxVisibleScaleShouldNotBeNegative = "Layer_MaxVisibleScaleShouldNotBeNegative";
	public static final String LayerMinVisibleScaleShouldNotBeNegative = "Layer_MinVisibleScaleShouldNotBeNegative";
	public static final String LayerMinVisibleGeometrySizeShouldNotBeNegative = "Layer_MinVisibleGeometrySizeShouldNotBeNegative";
	public static final String LayerSymbolScaleShouldNotBeNegative = "Layer_SymbolScaleShouldNotBeNegative";
	public static final String LayerInvalidTolerance = "Layer_InvalidTolerance";
	
	public static final String LayerSettingVectorInvalidStyle = "LayerSettingVector_InvalidStyle";
	public static final String LayerSettingGridInvalidColors = "LayerSettingGrid_InvalidColors";
	
	public static final String ThemeGridUniqueTheUniqueIsExist = "ThemeGridUnique_TheUniqueIsExist";
	public static final String ThemeUniqueItemTheUniqueIsExist = "ThemeUniqueItem_TheUniqueIsExist";
	
	public static final String ThemeDotDensityOnlySupportNumberField = "ThemeDotDensity_OnlySupportNumberField";
		
	/**
	 * This key and SelectionTheDatasetShouldBeIdentical further down end the same way but are
	 * separate keys with separate bundle entries.
	 */
	public static final String LayerTheDatasetShouldBeIdentical = "Layer_TheDatasetShouldBeIdentical";
	
	/**
	 * The StartValue and EndValue key pair is repeated for label items and for grid range items
	 * below.
	 */
	public static final String ThemeRangeItemInvalidStartValue = "ThemeRangeItem_InvalidStartValue";
	public static final String ThemeRangeItemInvalidEndValue = "ThemeRangeItem_InvalidEndValue";
	public static final String ThemeLabelItemInvalidStartValue = "ThemeLabelItem_InvalidStartValue";
	public static final String ThemeLabelItemInvalidEndValue = "ThemeLabelItem_InvalidEndValue";
	
	public static final String ThemeGridRangeItemInvalidStartValue = "ThemeGridRangeItem_InvalidStartValue";
	public static final String ThemeGridRangeItemInvalidEndValue = "ThemeGridRangeItem_InvalidEndValue";
	
	public static final String ThemeGraphTheArgumentOfBarWidthShoudBePositive = "ThemeGraph_TheArgumentOfBarWidthShoudBePositive";
	public static final String ThemeGraphRoseAngleShoudNotBeNegative = "ThemeGraph_RoseAngleShoudNotBeNegative";
	public static final String ThemeGraphTheArgumentOfMaxGraphSizeShouldBePositive = "ThemeGraph_TheArgumentOfMaxGraphSizeShouldBePositive";
	public static final String ThemeGraphTheArgumentOfMinGraphSizeShouldBePositive= "ThemeGraph_TheArgumentOfMinGraphSizeShouldBePositive";
	/**
	 * These keys are long literal strings. A single wrong character in the bundle key makes
	 * getString fail, and loadString then returns only its prefix.
	 */
	public static final String ThemeGraphTheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys = "ThemeGraph_TheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys";
	public static final String ThemeGraphItemTheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys = "ThemeGraphItem_TheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys";
	
	public static final String TrackingLayerSymbolScaleShouldNotBeNegative = "TrackingLayer_SymbolScaleShouldNotBeNegative";
	public static final String TrackingLayerInvalidTolerance = "TrackingLayer_InvalidTolerance";
	public static final String SelectionTheDatasetVectorNotHasBeenSetted = "Selection_TheDatasetVectorNotHasBeenSetted";
	
	/**
	 * Going by their names, these keys are labels for units and current values rather than error
	 * texts. They resolve through loadString in the same way.
	 */
	public static final String UnitAngle = "Unit_Angle";
	public static final String CurrentAngle = "Current_Angle";
	public static final String UnitLengthMeter = "Unit_Length_Meter";
	public static final String UnitLengthKiloMeter = "Unit_Length_KiloMeter";
	public static final String CurrentLength = "Current_Length";
	public static final String UnitAreaMeter = "Unit_Area_Meter";
	public static final String UnitAreaKiloMeter = "Unit_Area_KiloMeter";
	public static final String CurrentArea = "Current_Area";
	
	public static final String SelectionTheArgumentOfGeometryIDShouldBePositive = "Selection_TheArgumentOfGeometryIDShouldBePositive";
	public static final String SelectionTheArgumentOfCountIsInvalid = "Selection_TheArgumentOfCountIsInvalid";
	public static final String SelectionTheDatasetShouldBeIdentical = "Selection_TheDatasetShouldBeIdentical";
	public static final String SelectionTheGeometryIDIsNotInSelection = "Selection_TheGeometryIDIsNotInSelection";
	public static final String SelectionTheOperationOfSetDatasetIsUnsupported = "Selection_TheOperationOfSetDatasteIsUnsupported";
	
	public static final String LayerArgumentOfDatasetNameIsIllegal = "Layer_ArgumentOfDatasetNameIsIllegal";
	public static final String LayerWorkspaceNoContainTheDataset = "Layer_WorkspaceNoContainTheDataset";
	/**
	 * This key starts with lowercase "layer_", unlike the other Layer keys. The lookup is
	 * case-sensitive.
	 */
	public static final String LayerTheIDIsNotInInvisibleGeoID = "layer_TheIDIsNotInInvisibleGeoID";
	
	/**
	 * Most Global keys start with "Global_". GlobalArgumentOutOfBounds is the exception: its key
	 * starts with "GlobalArgument_".
	 */
	public static final String GlobalArgumentTypeInvalid = "Global_ArgumentTypeInvalid";
	public static final String GlobalEnumValueIsError = "Global_EnumValueIsError";
	public static final String GlobalEnumInvalidDerivedClass = "Global_EnumInvalidDerivedClass";
	public static final String GlobalInvalidInsertPosition = "Global_InvalidInsertPosition";
	public static final String GlobalArgumentShouldNotBeNegative = "Global_ArgumentShouldNotBeNegative";
	public static final String GlobalIndexOutOfBounds = "Global_IndexOutOfBounds";
	public static final String GlobalInvalidConstructorArgument = "Global_InvalidConstructorArgument";
	public static final String GlobalArgumentObjectHasBeenDisposed = "Global_ArgumentObjectHasBeenDisposed";
	public static final String GlobalArgumentOutOfBounds = "GlobalArgument_OutOfBounds";
	public static final String GlobalArgumentShouldNotSmallerThanOne = "Global_ArgumentShouldNotSmallerThanOne";
	public static final String GlobalArgumentShouldNotSmallerThanTwo = "Global_ArgumentShouldNotSmallerThanTwo";
	public static final String GlobalArgumentShouldMoreThanZero = "Global_ArgumentShouldMoreThanZero";
	public static final String GlobalArgumentNull = "Global_ArgumentNull";
	public static final String GlobalOwnerHasBeenDisposed = "Global_OwnerHasBeenDisposed";
	public static final String GlobalPathIsNotValid = "Global_PathIsNotValid";
	public static final String GlobalStringIsEmpty = "Global_StringIsEmpty";
	public static final String GlobalSpecifiedNameNotExist = "Global_SpecifiedNameNotExist";
	public static final String GlobalSpecifiedNameAlreadyExist = "Global_SpecifiedNameAlreadyExist";
	public static final String GlobalStringIsNullOrEmpty = "Global_StringIsNullOrEmpty";
	public static final String HandleCantSetIsDisposable = "Handle_CantSetIsDisposable";
	public static final String HandleDisposableCantCreate = "Handle_DisposableCantCreate";
	public static final String HandleObjectHasBeenDisposed = "Handle_ObjectHasBeenDisposed";
	public static final String HandleOriginalObjectHasNotBeenDisposed = "Handle_OriginalObjectHasNotBeenDisposed";
	public static final String HandleUndisposableObject = "Handle_UndisposableObject";
	

	/**
	 * Builds the message from an optional prefix followed by the bundle text. If wordStyle is "
	 * Error " and id maps to "X", the result is "Error\nX". If wordStyle is null and id is
	 * missing, the result is "". getBundle is called again on each use, and it caches loaded
	 * bundles itself.
	 */
	static String loadString(String wordStyle, String id, String path) {
		String value = "";

		// A prefix made only of whitespace counts as absent, so no lone newline is added. A real
		// prefix is trimmed and followed by exactly one "\n".
		if (wordStyle != null && !wordStyle.trim().equals(""))
			value = wordStyle.trim() + "\n";

		// Catching Exception covers MissingResourceException for a missing bundle or key,
		// ClassCastException for a value that is not a string, and NullPointerException for a null
		// path or id. In every case the prefix is kept.
		try {
			value = value
					+ ResourceBundle.getBundle(path).getString(id);
		} catch (Exception exception) {
			// missing bundle or key: keep only the prefix
		}

		// Never null; at worst it is an empty string.
		return value;
	}
}
