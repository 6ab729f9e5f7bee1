/*
 * Told when the device configuration of a map control changes, for example its orientation.
 */
package com.torrerio.mapping;

public interface ConfigurationChangedListener {

    void toHorizontalScreen();

    void toVerticalScreen();
}
