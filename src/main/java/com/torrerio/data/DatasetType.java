/*
 * The kinds of dataset a datasource holds: plain tables, vector datasets by geometry kind (2D and
 * 3D), rasters and service layers.
 */
package com.torrerio.data;

/**
 * Each constant passes the same number as value and ugcValue. Datasets reads SmDatasetType from
 * SmRegister and turns it back into a constant with Enum.parse, so a stored number must keep
 * matching its constant.
 */
public class DatasetType extends Enum {

    protected DatasetType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final DatasetType TABULAR = new DatasetType(0, 0);
    public static final DatasetType POINT = new DatasetType(1, 1);
    public static final DatasetType LINE = new DatasetType(3, 3);
    /**
     * A network dataset gets a second table, name_Node, whose child dataset is typed POINT, or
     * POINT3D for NETWORK3D.
     */
    public static final DatasetType NETWORK = new DatasetType(4, 4);
    public static final DatasetType REGION = new DatasetType(5, 5);
    public static final DatasetType TEXT = new DatasetType(7, 7);
    /**
     * IMAGE and GRID are the only raster kinds: Dataset.make builds them as DatasetImage and
     * DatasetGrid, and Datasets.create refuses them. Every other type is created as a
     * DatasetVector table.
     */
    public static final DatasetType IMAGE = new DatasetType(81, 81);
    public static final DatasetType GRID = new DatasetType(83, 83);
    public static final DatasetType WMS = new DatasetType(86, 86);
    public static final DatasetType WCS = new DatasetType(87, 87);
    public static final DatasetType POINT3D = new DatasetType(101, 101);
    public static final DatasetType LINE3D = new DatasetType(103, 103);
    public static final DatasetType REGION3D = new DatasetType(105, 105);
    public static final DatasetType CAD = new DatasetType(149, 149);
    public static final DatasetType WFS = new DatasetType(151, 151);
    public static final DatasetType NETWORK3D = new DatasetType(205, 205);
    public static final DatasetType VECTORCACHE = new DatasetType(301, 301);
}
