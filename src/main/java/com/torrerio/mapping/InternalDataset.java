/*
 * Helpers of the mapping package for datasets: whether a dataset is a vector dataset, and the Java
 * dataset behind a handle the engine hands back for a datasource.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;

class InternalDataset {

    private InternalDataset() {
    }

    static boolean getIsVector(Dataset dataset) {
        return dataset instanceof DatasetVector;
    }

    /**
     * The dataset of the datasource whose handle is the given one and whose type matches, null
     * when the datasource holds none.
     */
    static Dataset createInstance(long handle, DatasetType type, Datasource datasource) {
        if (handle == 0 || datasource == null) {
            return null;
        }
        Datasets datasets = datasource.getDatasets();
        for (int i = 0; i < datasets.getCount(); i++) {
            Dataset dataset = datasets.get(i);
            if (dataset.getHandle() == handle && (type == null || type.equals(dataset.getType()))) {
                return dataset;
            }
        }
        return null;
    }
}
