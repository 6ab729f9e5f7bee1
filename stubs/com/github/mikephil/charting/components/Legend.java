/*
 * Stand-in for MPAndroidChart's Legend: drawn as coloured squares with the data set labels under
 * the chart when enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
