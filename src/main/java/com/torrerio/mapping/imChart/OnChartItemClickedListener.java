/*
 * Told the index of the chart item a user clicked.
 */
package com.torrerio.mapping.imChart;

public interface OnChartItemClickedListener {
    void onChartItemClicked(int index);
}
