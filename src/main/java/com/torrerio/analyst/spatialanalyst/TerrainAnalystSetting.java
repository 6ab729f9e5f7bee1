/*
 * Settings shared by the terrain calculations: the extent and cell size of result grids (the
 * union or intersection of the inputs, or given), the region analysed, where results go when no
 * target datasource is given, name prefixes for result grids and vector datasets, and whether
 * progress is reported.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Rectangle2D;

public class TerrainAnalystSetting {
    private Rectangle2D m_bounds;
    private BoundsType m_boundsType = BoundsType.UNION;
    private CellSizeType m_cellSizeType = CellSizeType.MAX;
    private double m_cellSize;
    private Datasource m_outputDatasource;
    private String m_gridOutputNamePrefix;
    private String m_vectorOutputNamePrefix;
    private GeoRegion m_validRegion;
    private boolean m_showProgress;

    /** 结果范围，边界类型为 CUSTOM 时使用 */
    public Rectangle2D getBounds() {
        return m_bounds;
    }

    public void setBounds(Rectangle2D bounds) {
        m_bounds = bounds;
    }

    public BoundsType getBoundsType() {
        return m_boundsType;
    }

    public void setBoundsType(BoundsType boundsType) {
        m_boundsType = boundsType;
    }

    public CellSizeType getCellSizeType() {
        return m_cellSizeType;
    }

    public void setCellSizeType(CellSizeType cellSizeType) {
        m_cellSizeType = cellSizeType;
    }

    /** 单元格大小，单元格类型为 CUSTOM 时使用 */
    public double getCellSize() {
        return m_cellSize;
    }

    public void setCellSize(double cellSize) {
        m_cellSize = cellSize;
    }

    public Datasource getOutputDatasource() {
        return m_outputDatasource;
    }

    public void setOutputDatasource(Datasource datasource) {
        m_outputDatasource = datasource;
    }

    public String getGridOutputNamePrefix() {
        return m_gridOutputNamePrefix;
    }

    public void setGridOutputNamePrefix(String prefix) {
        m_gridOutputNamePrefix = prefix;
    }

    public String getVectorOutputNamePrefix() {
        return m_vectorOutputNamePrefix;
    }

    public void setVectorOutputNamePrefix(String prefix) {
        m_vectorOutputNamePrefix = prefix;
    }

    /** 有效分析区域，为空时分析全部 */
    public GeoRegion getValidRegion() {
        return m_validRegion;
    }

    public void setValidRegion(GeoRegion region) {
        m_validRegion = region;
    }

    public boolean isShowProgress() {
        return m_showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        m_showProgress = showProgress;
    }
}
