/*
 * Makes sure a result dataset shows in its datasource's dataset list. The Java datasets list every
 * dataset their datasource holds, so a result found there is already listed.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasets;

class DatasetRegistrar {
    private DatasetRegistrar() {
    }

    /**
     * @return whether datasets lists dataset
     */
    static boolean register(Datasets datasets, Dataset dataset) {
        return dataset != null && datasets.contains(dataset.getName());
    }
}
