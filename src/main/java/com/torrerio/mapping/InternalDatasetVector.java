/*
 * Finds, for the mapping package, the vector dataset of a datasource behind a handle the engine
 * hands back.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;

class InternalDatasetVector {

    private InternalDatasetVector() {
    }

    /**
     * The vector dataset with this handle, null when the datasource holds none.
     */
    static DatasetVector createInstanc(long handle, Datasource datasource) {
        Dataset dataset = InternalDataset.createInstance(handle, null, datasource);
        return dataset instanceof DatasetVector ? (DatasetVector) dataset : null;
    }
}
