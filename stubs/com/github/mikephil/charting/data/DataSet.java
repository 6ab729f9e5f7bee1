/*
 * Stand-in for MPAndroidChart's DataSet: a labelled list of entries with their colours and value
 * text style.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> implements IDataSet {
    protected final List<T> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public List<T> getYVals() {
        return mEntries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /**
     * Scans the entries in order and gives null when none has exactly this x index, where the
     * library searches by binary search and falls back to the entry at the closest x index.
     */
    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (T e : mEntries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addEntry(Entry entry) {
        mEntries.add((T) entry);
    }

    @Override
    public boolean removeEntry(int index) {
        if (index < 0 || index >= mEntries.size()) {
            return false;
        }
        mEntries.remove(index);
        return true;
    }

    @Override
    public boolean removeEntryByXIndex(int xIndex) {
        Entry e = getEntryForXIndex(xIndex);
        return e != null && mEntries.remove(e);
    }

    @Override
    public void clear() {
        mEntries.clear();
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    /** Uses the list itself, so colours added to it later take part. */
    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void addColor(int color) {
        mColors.add(color);
    }

    @Override
    public int getColor(int index) {
        return mColors.isEmpty() ? Color.GRAY : mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }
}
