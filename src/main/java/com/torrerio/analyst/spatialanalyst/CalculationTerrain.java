/*
 * Computes terrain products from a grid dataset: slope and aspect grids, a profile along a line,
 * surface distance and area, and slope or aspect at a single point. Each method checks the Java
 * wrappers and passes their native handles to CalculationTerrainNative. One static
 * TerrainAnalystSetting is shared by every call. It supplies the fallback output datasource, a
 * grid name prefix, the progress flag and a default region for area. The grid-producing methods
 * follow one sequence: resolve the target datasource, prefix and check the name, run the native
 * call, then wrap and register the result.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;

public class CalculationTerrain {
	/**
	 * Class-wide defaults read by every analysis method. Null means no name prefix, no fallback
	 * output datasource or region, and progress reporting off.
	 */
	private static TerrainAnalystSetting analystSetting;

	private CalculationTerrain() {
		analystSetting = null;
	}

	public static TerrainAnalystSetting getAnalystSetting() {
		return analystSetting;
	}

	/**
	 * Passing null clears the shared setting. Otherwise each property is copied one at a time into
	 * an instance the class owns. That instance is created on first use and reused afterwards, so
	 * the stored object is never the caller's instance.
	 */
	public static void setAnalystSetting(TerrainAnalystSetting analystSetting) {
		if (analystSetting == null) {
			CalculationTerrain.analystSetting = null;
		} else {
			if (CalculationTerrain.analystSetting == null) {
				CalculationTerrain.analystSetting = new TerrainAnalystSetting();
			}
			CalculationTerrain.analystSetting.setBounds(analystSetting.getBounds());
			CalculationTerrain.analystSetting.setBoundsType(analystSetting.getBoundsType());
			CalculationTerrain.analystSetting.setCellSizeType(analystSetting.getCellSizeType());
			CalculationTerrain.analystSetting.setCellSize(analystSetting.getCellSize());
			CalculationTerrain.analystSetting.setOutputDatasource(analystSetting.getOutputDatasource());
			CalculationTerrain.analystSetting.setGridOutputNamePrefix(analystSetting.getGridOutputNamePrefix());
			CalculationTerrain.analystSetting.setVectorOutputNamePrefix(analystSetting.getVectorOutputNamePrefix());
			CalculationTerrain.analystSetting.setValidRegion(analystSetting.getValidRegion());
			CalculationTerrain.analystSetting.setShowProgress(analystSetting.isShowProgress());
		}
	}

	public static DatasetGrid calculateSlope(DatasetGrid sourceDatasetGrid, SlopeType slopeType, double zFactor,
			Datasource targetDatasource, String targetDatasetName) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		// A missing or disposed target falls back first to the setting's output datasource, then
		// to the source grid's own datasource.
		if (targetDatasource == null || InternalHandle.getHandle(targetDatasource) == 0L) {
			if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
				targetDatasource = analystSetting.getOutputDatasource();
			} else {
				targetDatasource = sourceDatasetGrid.getDatasource();
			}
		}
		// Checked again after the fallback, because the substituted datasource may itself be
		// disposed.
		if (InternalHandle.getHandle(targetDatasource) == 0L) {
			String message = InternalResource.loadString("targetDatasource",
					"Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (targetDatasetName == null) {
			String message = InternalResource.loadString("targetDatasetName",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// The prefix is applied before the availability check. With prefix "s_" and name "dem",
		// the name tested and created is "s_dem".
		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null) {
			targetDatasetName = analystSetting.getGridOutputNamePrefix() + targetDatasetName;
		}
		if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
			String message = InternalResource.loadString("targetDatasetName",
					"GlobalDatasetNameInvalid", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		boolean showProgress = false;
		if (analystSetting != null) {
			showProgress = analystSetting.isShowProgress();
		}
		// The slope type is passed as its integer code. The native side creates the grid and
		// returns its handle, or 0 when nothing was produced.
		long handle = CalculationTerrainNative.jni_CalculateSlope(InternalHandle.getHandle(sourceDatasetGrid),
				InternalEnum.getUGCValue(slopeType), zFactor, InternalHandle.getHandle(targetDatasource), targetDatasetName,
				showProgress);
		DatasetGrid result = null;
		// A 0 handle yields null rather than an exception. Otherwise the new grid is wrapped and
		// registered in the target datasource's dataset collection.
		if (handle != 0L) {
			result = DatasetGridFactory.create(handle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), result);
		}
		return result;
	}

	/**
	 * Uses the same target resolution, name prefixing, progress flag and result registration as
	 * calculateSlope, but has no slope type or z factor.
	 */
	public static DatasetGrid calculateAspect(DatasetGrid sourceDatasetGrid, Datasource targetDatasource,
			String targetDatasetName) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (targetDatasource == null || InternalHandle.getHandle(targetDatasource) == 0L) {
			if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
				targetDatasource = analystSetting.getOutputDatasource();
			} else {
				targetDatasource = sourceDatasetGrid.getDatasource();
			}
		}
		if (InternalHandle.getHandle(targetDatasource) == 0L) {
			String message = InternalResource.loadString("targetDatasource",
					"Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (targetDatasetName == null) {
			String message = InternalResource.loadString("targetDatasetName",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null) {
			targetDatasetName = analystSetting.getGridOutputNamePrefix() + targetDatasetName;
		}
		if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
			String message = InternalResource.loadString("targetDatasetName",
					"GlobalDatasetNameInvalid", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		boolean showProgress = false;
		if (analystSetting != null) {
			showProgress = analystSetting.isShowProgress();
		}
		long handle = CalculationTerrainNative.jni_CalculateAspect(InternalHandle.getHandle(sourceDatasetGrid),
				InternalHandle.getHandle(targetDatasource), targetDatasetName, showProgress);
		DatasetGrid result = null;
		if (handle != 0L) {
			result = DatasetGridFactory.create(handle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), result);
		}
		return result;
	}

	/**
	 * The tolerance argument is discarded and the call is forwarded, so the native routine always
	 * receives 0.0.
	 */
	@Deprecated
	public static ProfileResult calculateProfile(DatasetGrid sourceDatasetGrid, GeoLine sightLine, double tolerance) {
		return calculateProfile(sourceDatasetGrid, sightLine);
	}

	/**
	 * Only the grid is validated; the line's handle is passed straight through. The native call
	 * returns two geometry handles, wrapped and cast to lines in the order ProfileResult takes
	 * them. A null array or any length other than 2 gives a null result.
	 */
	public static ProfileResult calculateProfile(DatasetGrid sourceDatasetGrid, GeoLine sightLine) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		long[] handles = CalculationTerrainNative.jni_CalculateProfile(InternalHandle.getHandle(sourceDatasetGrid),
				InternalHandle.getHandle(sightLine),
				0.0);
		ProfileResult result = null;
		if (handles != null && handles.length == 2) {
			Geometry onGeoLine = GeometryFactory.create(handles[0]);
			Geometry onGeoSurface = GeometryFactory.create(handles[1]);
			result = new ProfileResult((GeoLine)onGeoLine, (GeoLine)onGeoSurface);
		}
		return result;
	}

	/**
	 * Both the grid and the line must be non-null with a live handle. The distance is computed
	 * entirely on the native side from those two handles.
	 */
	public static double computeSurfaceDistance(DatasetGrid sourceDatasetGrid, GeoLine line) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (line == null || InternalHandle.getHandle(line) == 0L) {
			String message = InternalResource.loadString("line",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		return CalculationTerrainNative.jni_ComputeSurfaceDistance(InternalHandle.getHandle(sourceDatasetGrid),
				InternalHandle.getHandle(line));
	}

	/**
	 * handle stays 0 when region is null and no valid region is configured, so the native routine
	 * then gets no region. An explicit region always takes precedence over the setting's valid
	 * region.
	 */
	public static double computeSurfaceArea(DatasetGrid sourceDatasetGrid, GeoRegion region) {
		long handle = 0L;
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if (region != null) {
			handle = InternalHandle.getHandle(region);
		} else if (analystSetting != null && analystSetting.getValidRegion() != null) {
			handle = InternalHandle.getHandle(analystSetting.getValidRegion());
		}
		return CalculationTerrainNative.jni_ComputeSurfaceArea(InternalHandle.getHandle(sourceDatasetGrid), handle);
	}

	/**
	 * The point is passed as separate x and y values, together with the slope type code and the z
	 * factor. The shared setting is not consulted here.
	 */
	public static double computePointSlope(DatasetGrid sourceDatasetGrid, Point2D point, SlopeType slopeType,
			double zFactor) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		return CalculationTerrainNative.jni_ComputePointSlope(InternalHandle.getHandle(sourceDatasetGrid),
				point.getX(), point.getY(), InternalEnum.getUGCValue(slopeType), zFactor);
	}

	/**
	 * Works like computePointSlope, but only the point's x and y are passed, with no slope type or
	 * z factor.
	 */
	public static double computePointAspect(DatasetGrid sourceDatasetGrid, Point2D point) {
		if (sourceDatasetGrid == null || InternalHandle.getHandle(sourceDatasetGrid) == 0L) {
			String message = InternalResource.loadString("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		return CalculationTerrainNative.jni_ComputePointAspect(InternalHandle.getHandle(sourceDatasetGrid),
				point.getX(), point.getY());
	}
}
