/*
 * Stand-in for achartengine's CategorySeries: named values in the order added. Pie and dial charts
 * draw one slice or needle per value; toXYSeries turns the values into points (1, v1), (2, v2), ...
 * for the bar and line charts.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String mTitle;
    private final List<String> mCategories = new ArrayList<String>();
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Adds a value whose category is its 1-based position. */
    public void add(double value) {
        add(String.valueOf(mValues.size() + 1), value);
    }

    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public void clear() {
        mCategories.clear();
        mValues.clear();
    }

    public int getItemCount() {
        return mValues.size();
    }

    public double getValue(int index) {
        return mValues.get(index);
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }

    /** The values as points at x = 1, 2, 3, ... */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(mTitle);
        for (int i = 0; i < mValues.size(); i++) {
            series.add(i + 1, mValues.get(i));
        }
        return series;
    }
}
