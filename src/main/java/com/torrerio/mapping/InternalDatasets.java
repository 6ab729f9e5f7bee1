/*
 * Lets the mapping package record in a datasource's dataset list a dataset the engine has made.
 * The Java datasets list every dataset their datasource holds, so a dataset found there is already
 * listed.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasets;

class InternalDatasets {

    private InternalDatasets() {
    }

    /**
     * @return whether the datasets list the dataset
     */
    static boolean add(Datasets datasets, Dataset dataset) {
        return dataset != null && datasets.contains(dataset.getName());
    }
}
