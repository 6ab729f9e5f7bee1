/*
 * Told the position of the legend item a user clicked in a LegendView.
 */
package com.torrerio.mapping.imChart;

public interface OnLegendItemClickListener {
    void onItemClicked(int position);
}
