/*
 * Builds kernel or point density grids from a vector dataset. Each public method opens a static
 * recordset over the dataset and hands it to a private overload. That overload checks the value
 * field, target datasource and name. It then fills in default bounds and resolution on the
 * caller's parameter object, calls DensityAnalystNative, restores those two values and wraps the
 * resulting grid. The public method disposes the recordset once the overload returns or throws. Point
 * density also checks, before the native call, that the search neighbourhood fits within half the
 * analysed extent.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Toolkit;

public class DensityAnalyst {
	private DensityAnalyst() {
	}

	/**
	 * Rejects a null or disposed dataset. The recordset is opened with a STATIC cursor and
	 * disposed after the private overload returns or throws.
	 */
	public static DatasetGrid kernelDensity(DensityAnalystParameter parameter, DatasetVector sourceDataset, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		if (sourceDataset == null || InternalHandle.getHandle(sourceDataset) == 0L) {
			String message = InternalResource.loadString("sourceDataset",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		Recordset recordset = sourceDataset.getRecordset(false, CursorType.STATIC);
		try {
			return kernelDensity(parameter, recordset, valueField, targetDatasource, targetDatasetName);
		} finally {
			if (recordset != null) {
				recordset.dispose();
			}
		}
	}

	private static DatasetGrid kernelDensity(DensityAnalystParameter parameter, Recordset sourceRecordset,
			String valueField, Datasource targetDatasource, String targetDatasetName) {
		if (sourceRecordset == null || InternalHandle.getHandle(sourceRecordset) == 0L) {
			String message = InternalResource.loadString("sourceRecordset",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		DatasetVector dstVector = sourceRecordset.getDataset();
		// A null or empty valueField skips the field checks and is passed on unchanged. A named
		// field must exist and be DOUBLE, SINGLE, INT16, INT32 or INT64.
		if (valueField != null && !valueField.isEmpty()) {
			int fieldIndex = sourceRecordset.getFieldInfos().indexOf(valueField);
			if (fieldIndex == -1) {
				String message = InternalResource.loadString("valueFieldName",
						"GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
			FieldInfo fieldInfo = sourceRecordset.getFieldInfos().get(valueField);
			if (fieldInfo == null || (fieldInfo.getType() != FieldType.DOUBLE &&
					fieldInfo.getType() != FieldType.INT16 &&
					fieldInfo.getType() != FieldType.INT32 &&
					fieldInfo.getType() != FieldType.INT64 &&
					fieldInfo.getType() != FieldType.SINGLE)) {
				String message = InternalResource.loadString("valueFieldName",
						"InterPolator_UnsupportedFieldType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		// A missing target datasource is not replaced by any default here; it raises
		// NullPointerException. The name is also checked exactly as given, with no prefix added.
		if (targetDatasource == null || InternalHandle.getHandle(targetDatasource) == 0L) {
			String message = InternalResource.loadString("targetDatasource",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (targetDatasetName == null) {
			String message = InternalResource.loadString("targetDatasetName",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
			String message = InternalResource.loadString("targetDatasetName",
					"GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// Empty bounds are replaced by the source dataset's bounds for the duration of the native
		// call, then reset to EMPTY afterwards. The caller's parameter therefore keeps its
		// original bounds.
		boolean isEmpty = parameter.getBounds().isEmpty();
		if (isEmpty) {
			Rectangle2D rec = dstVector.getBounds();
			parameter.setBounds(rec);
		}
		boolean isDefaultValue = false;
		double oldValue = parameter.getResolution();
		// A resolution of zero or below is replaced by one five-hundredth of the shorter side of
		// the bounds. With bounds 2000 wide and 1000 high, the resolution becomes 1000 / 500 = 2.
		// The original value is saved so it can be put back after the native call.
		if (Toolkit.isZero(parameter.getResolution()) || parameter.getResolution() < 0) {
			isDefaultValue = true;
			double mindis = Math.min(parameter.getBounds().getHeight(), parameter.getBounds().getWidth());
			parameter.setResolution(mindis / 500);
		}
		long handle = DensityAnalystNative.jni_KernelDensity(InternalHandle.getHandle(parameter),
				InternalHandle.getHandle(sourceRecordset), valueField, InternalHandle.getHandle(targetDatasource),
				targetDatasetName);
		// Both restorations happen whether or not the native call produced a grid.
		if (isEmpty) {
			parameter.setBounds(Rectangle2D.getEMPTY());
		}
		if (isDefaultValue) {
			parameter.setResolution(oldValue);
		}
		DatasetGrid result = null;
		// A 0 handle returns null. Otherwise the grid is wrapped and registered in the target's
		// dataset collection.
		if (handle != 0L) {
			result = DatasetGridFactory.create(handle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), result);
		}
		return result;
	}

	/**
	 * Uses the same recordset lifecycle as kernelDensity: opened here, disposed after the private
	 * overload returns or throws.
	 */
	public static DatasetGrid pointDensity(DensityAnalystParameter parameter, DatasetVector sourceDataset, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		if (sourceDataset == null || InternalHandle.getHandle(sourceDataset) == 0L) {
			String message = InternalResource.loadString("sourceDataset",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		Recordset recordset = sourceDataset.getRecordset(false, CursorType.STATIC);
		try {
			return pointDensity(parameter, recordset, valueField, targetDatasource, targetDatasetName);
		} finally {
			if (recordset != null) {
				recordset.dispose();
			}
		}
	}

	private static DatasetGrid pointDensity(DensityAnalystParameter parameter, Recordset sourceRecordset,
			String valueField, Datasource targetDatasource, String targetDatasetName) {
		// The parameter and its search neighbourhood are checked first, because the size checks
		// below dereference both.
		if (parameter == null || InternalHandle.getHandle(parameter) == 0L) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (parameter.getSearchNeighbourhood() == null) {
			String message = InternalResource.loadString("parameter.SearchNeighbourhood",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (sourceRecordset == null || InternalHandle.getHandle(sourceRecordset) == 0L) {
			String message = InternalResource.loadString("sourceRecordset",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		DatasetVector dstVector = sourceRecordset.getDataset();
		if (valueField != null && !valueField.isEmpty()) {
			int fieldIndex = sourceRecordset.getFieldInfos().indexOf(valueField);
			if (fieldIndex == -1) {
				String message = InternalResource.loadString("valueFieldName",
						"GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
			FieldInfo fieldInfo = sourceRecordset.getFieldInfos().get(valueField);
			if (fieldInfo == null || (fieldInfo.getType() != FieldType.DOUBLE &&
					fieldInfo.getType() != FieldType.INT16 &&
					fieldInfo.getType() != FieldType.INT32 &&
					fieldInfo.getType() != FieldType.INT64 &&
					fieldInfo.getType() != FieldType.SINGLE)) {
				String message = InternalResource.loadString("valueFieldName",
						"InterPolator_UnsupportedFieldType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		if (targetDatasource == null || InternalHandle.getHandle(targetDatasource) == 0L) {
			String message = InternalResource.loadString("targetDatasource",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (targetDatasetName == null) {
			String message = InternalResource.loadString("targetDatasetName",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
			String message = InternalResource.loadString("targetDatasetName",
					"GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		boolean isEmpty = parameter.getBounds().isEmpty();
		if (isEmpty) {
			Rectangle2D rec = dstVector.getBounds();
			parameter.setBounds(rec);
		}
		double oldResolution = parameter.getResolution();
		boolean isDefaultValue = false;
		// mindis is taken after any default bounds are filled in, so it measures the extent
		// actually analysed. It is also the limit used below for neighbourhoods not measured in
		// cells.
		double mindis = Math.min(parameter.getBounds().getHeight(), parameter.getBounds().getWidth());
		if (Toolkit.isZero(parameter.getResolution()) || parameter.getResolution() < 0) {
			isDefaultValue = true;
			parameter.setResolution(mindis / 500);
		}
		// rasterSize is the number of cells along the shorter side, truncated toward zero. With
		// mindis 1000 and the default resolution of 2, it is 500, so CELL-unit neighbourhoods must
		// stay within 500 / 2 = 250. The halving is integer division, so a rasterSize of 501 also
		// gives 250.
		int rasterSize = (int)(mindis / parameter.getResolution());
		// shape codes: 1 rectangle, 2 circle, 3 annulus, 4 wedge
		switch (InternalEnum.getUGCValue(parameter.getSearchNeighbourhood().getShapeType())) {
			case 1: {
				NeighbourShapeRectangle nsRect = (NeighbourShapeRectangle)parameter.getSearchNeighbourhood();
				NeighbourUnitType type = nsRect.getUnitType();
				// For a rectangle, both height and width are limited. In CELL units they are
				// compared with half of rasterSize; any other unit type is compared with mindis /
				// 2. Only strictly larger sizes are rejected, so equality passes.
				if (type == NeighbourUnitType.CELL) {
					if (nsRect.getHeight() > rasterSize / 2 || nsRect.getWidth() > rasterSize / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				} else {
					if (nsRect.getHeight() > mindis / 2 || nsRect.getWidth() > mindis / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				}
			}
			break;
			case 2: {
				NeighbourShapeCircle nsCircle = (NeighbourShapeCircle)parameter.getSearchNeighbourhood();
				NeighbourUnitType type = nsCircle.getUnitType();
				if (type == NeighbourUnitType.CELL) {
					// For a circle only the radius is limited, using the same CELL and non-CELL
					// limits as the rectangle.
					if (nsCircle.getRadius() > rasterSize / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				} else {
					if (nsCircle.getRadius() > mindis / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				}
			}
			break;
			case 3: {
				NeighbourShapeAnnulus nsAnnulus = (NeighbourShapeAnnulus)parameter.getSearchNeighbourhood();
				NeighbourUnitType type = nsAnnulus.getUnitType();
				if (type == NeighbourUnitType.CELL) {
					// Inner and outer radius are checked against the same limit. No relation
					// between the two radii is checked here.
					if (nsAnnulus.getInnerRadius() > rasterSize / 2 || nsAnnulus.getOuterRadius() > rasterSize / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				} else {
					if (nsAnnulus.getInnerRadius() > mindis / 2 || nsAnnulus.getOuterRadius() > mindis / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				}
			}
			break;
			case 4: {
				NeighbourShapeWedge nsWedge = (NeighbourShapeWedge)parameter.getSearchNeighbourhood();
				NeighbourUnitType type = nsWedge.getUnitType();
				if (type == NeighbourUnitType.CELL) {
					// Only the wedge radius is limited; its angles are not examined.
					if (nsWedge.getRadius() > rasterSize / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				} else {
					if (nsWedge.getRadius() > mindis / 2) {
						String message = InternalResource.loadString("parameter.SearchNeighbourhood",
								"NeighbourhoodIsTooLarge", "spatialanalyst_resources");
						throw new IllegalArgumentException(message);
					}
				}
			}
			break;
		}
		// The native call receives the parameter handle, so it sees the temporary bounds and
		// resolution set above. Those values are undone only after it returns.
		long handle = DensityAnalystNative.jni_PointDensity(InternalHandle.getHandle(parameter),
				InternalHandle.getHandle(sourceRecordset), valueField,
				InternalHandle.getHandle(targetDatasource), targetDatasetName);
		if (isEmpty) {
			parameter.setBounds(Rectangle2D.getEMPTY());
		}
		if (isDefaultValue) {
			parameter.setResolution(oldResolution);
		}
		DatasetGrid result = null;
		if (handle != 0L) {
			result = DatasetGridFactory.create(handle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), result);
		}
		return result;
	}
}
