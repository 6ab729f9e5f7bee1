/*
 * Stand-in for MPAndroidChart's IDataSet: what a chart reads of a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry at x index xIndex, or null. */
    Entry getEntryForXIndex(int xIndex);

    void addEntry(Entry entry);

    /** Removes the entry at position index; false when there is none. */
    boolean removeEntry(int index);

    /** Removes the entry at x index xIndex; false when there is none. */
    boolean removeEntryByXIndex(int xIndex);

    void clear();

    /** The colour of the entry at position index (colours repeat when fewer). */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    void setValueTextColor(int color);
}
