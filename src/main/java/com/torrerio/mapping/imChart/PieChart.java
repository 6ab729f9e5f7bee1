/*
 * Wraps an MPAndroidChart pie chart in a ChartsView and ties each slice to a feature of a map
 * layer. All slices live in the single data set mPieDataSet. Each added PieChartData becomes one
 * entry, one colour, one x label, one item in mChartDatas and one legend item, all at the same
 * index. Tapping a slice selects its geometry on mLayer, draws it on the tracking layer and pans
 * to it; a legend click highlights the slice at that position. setHighLigtItem maps a geo ID back
 * to a slice and raises suppressHighlight so the next callback skips the map work.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartHighLightListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;

import java.util.ArrayList;

public class PieChart extends ChartsView {
	protected com.github.mikephil.charting.charts.PieChart mChart = null;
	private PieDataSet mPieDataSet;
	private PieData mPieData;
	protected ArrayList<PieChartData> mChartDatas;
	/**
	 * Raised by setHighLigtItem; the next callback with an in-range index resets it to 0 and
	 * returns early.
	 */
	int suppressHighlight = 0;

	private OnChartHighLightListener mChartHighLightListener = new OnChartHighLightListener() {

		@Override
		public void onChartHighLighted(int dataset, int index) {
			if (mLayer == null) {
				return;
			}
			
			// Only index, the slice position, is used, because every slice belongs to data set 0;
			// an out-of-range index clears the layer selection with -1.
			if(mChartDatas != null && index < mChartDatas.size() && index>=0) {
				if(suppressHighlight == 1) {
					suppressHighlight = 0;
					return;
				}
				mLayer.setSelectedGeoID(mChartDatas.get(index).mGeoID);
				int color = mChartDatas.get(index).mColor;
				GeoStyle style = new GeoStyle();
				style.setFillForeColor(new Color(color));
				style.setFillOpaqueRate(70);
				style.setLineWidth(0.5);
				style.setLineSymbolID(0);
				style.setLineColor(new Color(0, 0, 200));
				// Does the same map work as the line chart: it finds the feature by geo ID in a
				// static recordset, draws it alone on a cleared tracking layer in the slice
				// colour, and pans to the midpoint of its four bound fields when the seek
				// succeeds.
				if(mcontrol != null) {
					Recordset rs = ((DatasetVector) mLayer.getDataset())
							.getRecordset(false, CursorType.STATIC);
					boolean isSuccess = rs.seekID(mChartDatas.get(index).mGeoID);
					mcontrol.getMap().getTrackingLayer().clear();	
					if(isSuccess) {
						Geometry geometry = rs.getGeometry();
						geometry.setStyle(style);
						mcontrol.getMap().getTrackingLayer().add(geometry, "tag");
						float left = (Float) rs.getFieldValue("SmSdriW");
						float top = (Float) rs.getFieldValue("SmSdriN");
						float right = (Float) rs.getFieldValue("SmSdriE");
						float bottom = (Float) rs.getFieldValue("SmSdriS");
						Point2D cent = new Point2D((left + right) / 2,
								(top + bottom) / 2);
						mcontrol.panTo(cent, 1);
						geometry.dispose();
					}
					rs.dispose();
					style.dispose();
				}
			}else {
				mLayer.setSelectedGeoID(-1);
			}
		}
	};
	private OnLegendItemClickListener mLegendItemClickListener = new OnLegendItemClickListener() {

		@Override
		public void onItemClicked(int position) {
			// The Highlight takes x index position and data set 0, so the legend item at position
			// marks the slice at the same position.
			Highlight h = new Highlight(position, 0);
			mChart.highLight(h);
			
		}
	};

	public PieChart(Context context) {
		super(context);

		init(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);

	}

	private void init(Context context) {
		if (isInEditMode()) {
			mTitleTextView.setText("PieChart");
		}

		mChartDatas = new ArrayList<PieChartData>();
		mChart = new com.github.mikephil.charting.charts.PieChart(context);
		mChart.getLegend().setEnabled(false);
		// Slice values are shown as percentages of the total, formatted by the PercentFormatter
		// set below.
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setExtraOffsets(4, 4, 4, 4);
		mChart.setDrawHoleEnabled(false);
		mChart.setDrawHoleEnabled(false);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(false);
		mChart.setHighlightPerTapEnabled(true);

		// The chart starts with an empty entry list, colour list and label list, so addData only
		// appends to them.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		mPieDataSet = new PieDataSet(yVals, "");
		mPieDataSet.setSliceSpace(2f);
		mPieDataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();
		mPieDataSet.setColors(colors);

		mPieData = new PieData(xVals, mPieDataSet);
		mPieData.setDataSet(mPieDataSet);
		mPieData.setValueTextSize(11f);
		setTextColor(android.graphics.Color.BLACK);
		mPieData.setValueFormatter(new PercentFormatter());

		mChart.setData(mPieData);

		mChart.highlightValues(null);
		setChart(mChart);

		if (isInEditMode()) {
			setEditModeData();
			getLegendView().setColumnWidth(72);
		}
		getLegendView().setOnLegendItemClickListener(mLegendItemClickListener);
		setLegendViewPosition(LegendViewPosition.RIGHT_BOTTOM);
		reLayout();
		mChart.addChartHighLightListener(mChartHighLightListener);

	}

	private void setEditModeData() {
		Legend l = mChart.getLegend();
		setData(4, 100);
		l.setEnabled(false);
	}

	/**
	 * Builds count generated slices with values in [range/5, range + range/5), so range 100 gives
	 * [20, 120). Labels come from the fixed list and colours from two library colour templates;
	 * only the first four slices get geo IDs.
	 */
	private void setData(int count, float range) {

		float mult = range;

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			yVals1.add(new Entry((float) (Math.random() * mult) + mult / 5, i));
		}

		ArrayList<String> xVals = new ArrayList<String>();

		String[] parties = new String[] { "Party A", "Party B", "Party C",
				"Party D", "Party E", "Party F"

		};

		for (int i = 0; i < count + 1 && i < 6; i++) {
			xVals.add(parties[i % parties.length]);
		}
		
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);
		
		// add a lot of colors
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);
		ArrayList<PieChartData> datas = new ArrayList<PieChartData>();
		for (int i = 0; i < count; i++) {
			PieChartData data = new PieChartData();
			data.mColor = colors.get(i);
			data.mLabel = xVals.get(i);
			data.mValue = yVals1.get(i).getVal();
			if(i == 0) {
				data.mGeoID = 4;
			}
			if(i == 1) {
				data.mGeoID = 8;
			}
			if(i == 2) {
				data.mGeoID = 11;
			}
			if(i == 3) {
				data.mGeoID = 9;
			}
			
			datas.add(data);
		}
		getLegendView().clear();
		addDatas(datas);
	}

	public void addDatas(ArrayList<PieChartData> datas) {
		if (datas == null) {
			return;
		}
		int count = datas.size();
		if(count <= 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			addData(datas.get(i));
		}
	}

	public void addData(PieChartData data) {
		if (data == null) {
			return;
		}
		// The new entry's x index is the current entry count, so the third slice added gets index
		// 2, matching its position in mChartDatas, the x labels and the legend.
		Entry entry = new Entry((float) data.mValue, mPieDataSet.getEntryCount());
		mPieDataSet.addEntry(entry);
		mPieDataSet.addColor(data.mColor);
		mPieData.addXValue(data.mLabel);
		mChartDatas.add(data);
		getLegendView().addItem(data.mLabel, data.mColor);
	}

	/**
	 * Out-of-range indices are ignored; otherwise the slice is dropped from the list, the data
	 * set, the x labels and the legend together.
	 */
	public void remove(int index) {
		if (index >= 0 && index < mChartDatas.size()) {
			mChartDatas.remove(index);
			mPieDataSet.removeEntry(index);
			for (int i = index; i < mPieDataSet.getEntryCount(); i++) {
				mPieDataSet.getYVals().get(i).setXIndex(i);
			}
			mPieData.removeXValue(index);
			mLegendView.remove(index);
		}
	}

	@Override
	public void clear() {
		super.clear();
		mChartDatas.clear();
		mPieDataSet.clear();
		mPieDataSet.getColors().clear();
		mPieData.getXVals().clear();
		// Also blanks the title text.
		mTitleTextView.setText("");

	}

	public void setTextSize(float textSize) {
		mPieData.setValueTextSize(textSize);
		mChart.setMarkerSize(textSize);
	}

	/**
	 * Sets the colour of the value labels and the marker text together; init calls it to set the
	 * starting colour.
	 */
	public void setTextColor(int color) {
		mPieData.setValueTextColor(color);
		mChart.setMarkerColor(color);
	}

	public void setDrawLabelEnable(boolean enable) {
		mChart.setDrawSliceText(enable);
	}

	public void setDrawValueEnable(boolean enable) {
		mPieDataSet.setDrawValues(enable);
	}

	/**
	 * Clears the tracking layer and highlights the first slice whose mGeoID equals geoID, raising
	 * suppressHighlight. If the loop reaches the last slice without a match, the highlight is
	 * cleared; an empty list leaves the chart highlight unchanged.
	 */
	@Override
	public void setHighLigtItem(int geoID) {
		if(mcontrol != null) {
			mcontrol.getMap().getTrackingLayer().clear();
		}
		for(int i = 0; i < mChartDatas.size();i++) {
			if(geoID == mChartDatas.get(i).mGeoID) {
				Highlight h = new Highlight(i, 0);
				mChart.highLight(h);
				suppressHighlight = 1;
				break;
			}else if(i == mChartDatas.size() - 1){
				mChart.highLight(null);
			}
		}
	}
}
