/*
 * Callback interface that receives the ARElementPOI of each added element.
 */
package com.torrerio.armapping;

import com.torrerio.data.ARElementPOI;

public interface ARElementAddListener {
    void onAdd(ARElementPOI elementPOI);
}
