/*
 * Lets the mapping package turn a recordset handle from the engine into a recordset. The engine's
 * recordsets (of a selection, for example) have no Java counterpart in the data core, so none is
 * found for them.
 */
package com.torrerio.mapping;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Recordset;

class InternalRecordset {

    private InternalRecordset() {
    }

    /**
     * The recordset behind the handle, null when it is not a Java one.
     */
    static Recordset createInstance(long handle, DatasetVector dataset) {
        return null;
    }
}
