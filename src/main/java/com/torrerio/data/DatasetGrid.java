/*
 * A grid (raster of values) dataset. Grids are made and read by the engine's analyses; a grid
 * listed in a datasource here carries no cells, so it reports the defaults of a new grid:
 * single-precision cells and -9999 as the no-value mark.
 */
package com.torrerio.data;

public class DatasetGrid extends Dataset {
    DatasetGrid(Datasource datasource, String name) {
        super(datasource, name, DatasetType.GRID);
    }

    public double getNoValue() {
        return -9999;
    }

    public PixelFormat getPixelFormat() {
        return PixelFormat.SINGLE;
    }
}
