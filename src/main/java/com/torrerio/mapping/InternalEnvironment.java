/*
 * Opens the loading of the engine's library by com.torrerio.data.InternalEnvironment to the mapping
 * package, so the map classes can load it before their first native call.
 */
package com.torrerio.mapping;

class InternalEnvironment extends com.torrerio.data.InternalEnvironment {

    private InternalEnvironment() {
    }

    public static void LoadWrapJ() {
        com.torrerio.data.InternalEnvironment.LoadWrapJ();
    }
}
