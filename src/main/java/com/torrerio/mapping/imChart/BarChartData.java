/*
 * Holds one bar record: either a single series of values with one label and colour, or a group
 * whose values are paired by position with per-value labels and colours in three parallel lists.
 * The first label and colour added also become mLabel and mColor. BarChart's grouped mode reads
 * the lists and needs the first record's lists to match its value count.
 */
package com.torrerio.mapping.imChart;

import java.util.ArrayList;

public class BarChartData extends ChartData {

	ArrayList<Integer> mColors;
	ArrayList<String> mLabels;

	public BarChartData() {
		mColors = new ArrayList<Integer>();
		mLabels = new ArrayList<String>();
	}

	void addValue(double value) {
		this.mValues.add(value);
	}

	boolean removeSingleValue(int index) {
		// True only for an in-range index whose removed value is not null.
		if (index > -1 && index < mValues.size()) {
			Double value = mValues.remove(index);
			if(value!=null){
				return true;
			}else{
				return false;
			}				
		}else{
			return false;
		}

	}

	@Override
	public void setColor(int color) {
		mColors.add(color);
		if (mColors.size() == 1) {
			this.mColor = color;
		}

	}

	@Override
	public void setLabel(String label) {
		if (label == null) {
			return;
		}
		mLabels.add(label);
		if (mLabels.size() == 1) {
			this.mLabel = label;
		}
	}

	public void addData(String label, int color, double value) {
		// A null label drops the whole entry, which keeps the three lists the same length.
		if (label == null) {
			return;
		}
		mLabels.add(label);
		mColors.add(color);
		mValues.add(value);

		if (mLabels.size() == 1) {
			this.mLabel = label;
			this.mColor = color;
		}
	}

	boolean removeColor(int index) {

		if (index > -1 && index < mColors.size()) {
			Integer color = mColors.remove(index);
			if(color!=null){
				return true;
			}else{
				return false;
			}				
		}else{
			return false;
		}

	}

	boolean removeLabel(int index) {
		if (index > -1 && index < mLabels.size()) {
			String label = mLabels.remove(index);
			if (label!=null) {
				return true;
			} else {
				return false;
			}

		}else{
			
			return false;
			
		}
	}

	/**
	 * The colour, label and value at index are each removed from every list that holds one; true
	 * if any of them was removed.
	 */
	public boolean remove(int index) {

		return removeColor(index) | removeLabel(index) | removeSingleValue(index);
	}

	public void clear() {
		mColors.clear();
		mLabels.clear();
		mValues.clear();
	}

}
