/*
 * An image (raster of colours) dataset. Images are imported and drawn by the engine; an image
 * listed in a datasource here carries no pixels, so it reports one band.
 */
package com.torrerio.data;

public class DatasetImage extends Dataset {
    DatasetImage(Datasource datasource, String name) {
        super(datasource, name, DatasetType.IMAGE);
    }

    public int getBandCount() {
        return 1;
    }
}
