/*
 * Finds the grid dataset behind a handle the engine hands back for a result: the grid of the
 * target datasource with that handle.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;

class DatasetGridFactory {
    private DatasetGridFactory() {
    }

    /**
     * The grid dataset of datasource whose handle is handle, or null.
     */
    static DatasetGrid create(long handle, Datasource datasource) {
        Datasets datasets = datasource.getDatasets();
        for (int i = 0; i < datasets.getCount(); i++) {
            Dataset dataset = datasets.get(i);
            if (dataset.getHandle() == handle && dataset instanceof DatasetGrid) {
                return (DatasetGrid) dataset;
            }
        }
        return null;
    }
}
