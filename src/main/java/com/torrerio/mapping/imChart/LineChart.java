/*
 * Wraps an MPAndroidChart line chart in a ChartsView and links each series to a feature of a map
 * layer. Each added LineChartData becomes one LineDataSet in mData, one item in mChartDatas and
 * one legend item, all at the same index. Removal and highlight lookups rely on the three staying
 * aligned. Tapping a series runs the highlight listener, which selects the series' geometry on
 * mLayer, draws it on the tracking layer and pans to it; a legend click highlights the matching
 * series. setHighLigtItem goes the other way, from a geo ID to a series, and raises
 * suppressHighlight so the next callback skips the map work.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartHighLightListener;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;

import java.util.ArrayList;

public class LineChart extends ChartsView {
	private com.github.mikephil.charting.charts.LineChart mChart;
	private LineData mData;
	/**
	 * Kept parallel to the data sets in mData: index i here describes data set i, which is how the
	 * highlight listener turns a tapped series into a geo ID.
	 */
	protected ArrayList<LineChartData> mChartDatas;
	/**
	 * Set to 1 by setHighLigtItem; the next callback that reaches the selection branch resets it
	 * to 0 and returns without selecting, drawing or panning.
	 */
	int suppressHighlight = 0;
	private OnChartItemClickedListener mChartItemClickedListener = new OnChartItemClickedListener() {

		@Override
		public void onChartItemClicked(int index) {

		}

	};
	private OnChartHighLightListener mChartHighLightListener = new OnChartHighLightListener() {

		@Override
		public void onChartHighLighted(int dataset, int index) {
			if (mLayer == null) {
				return;
			}
			// Only an in-range series that differs from the last one handled is selected; anything
			// else, including a repeat of lastSetIndex or a negative index, clears the layer
			// selection with -1.
			if (mChartDatas != null && dataset < mChartDatas.size() && dataset >= 0
					&& lastSetIndex != dataset) {
				if (suppressHighlight == 1) {
					suppressHighlight = 0;
					return;
				}

				mLayer.setSelectedGeoID(mChartDatas.get(dataset).mGeoID);
				int color = mChartDatas.get(dataset).mColor;
				GeoStyle style = new GeoStyle();
				style.setFillForeColor(new com.torrerio.data.Color(color));
				style.setFillOpaqueRate(70);
				style.setLineWidth(0.5);
				style.setLineSymbolID(0);
				style.setLineColor(new Color(0, 0, 200));
				if (mcontrol != null) {
					// A static recordset over the layer's dataset is opened to seek the tapped
					// feature by ID, and the tracking layer is cleared first so only one feature
					// is marked at a time, in the series colour.
					Recordset rs = ((DatasetVector) mLayer.getDataset())
							.getRecordset(false, CursorType.STATIC);
					boolean isSuccess = rs.seekID(mChartDatas.get(dataset).mGeoID);
					Geometry geometry = isSuccess ? rs.getGeometry() : null;
					mcontrol.getMap().getTrackingLayer().clear();
					if (geometry != null) {
						geometry.setStyle(style);
						mcontrol.getMap().getTrackingLayer().add(geometry, "tag");
					}
					// The pan target is the midpoint of the four bound fields, e.g. W 10, E 20, N
					// 40, S 30 gives (15, 35).
					if (isSuccess) {
						float left = (Float) rs.getFieldValue("SmSdriW");
						float top = (Float) rs.getFieldValue("SmSdriN");
						float right = (Float) rs.getFieldValue("SmSdriE");
						float bottom = (Float) rs.getFieldValue("SmSdriS");
						Point2D cent = new Point2D((left + right) / 2,
								(top + bottom) / 2);
						mcontrol.panTo(cent, 1);
					}
					// The recordset, geometry and style are disposed here after use.
					rs.dispose();
					if (geometry != null) {
						geometry.dispose();
					}
					style.dispose();
				}
			} else {
				mLayer.setSelectedGeoID(-1);
			}
			// Recorded even when the selection was cleared, so a second callback for the same
			// series falls to the else branch.
			lastSetIndex = dataset;
		}
		
	};
	private int lastSetIndex = -1;

	private OnLegendItemClickListener mLegendItemClickListener = new OnLegendItemClickListener() {

		@Override
		public void onItemClicked(int position) {
			// A repeat click on the item already handled does nothing; otherwise the Highlight
			// takes x index 0 and data set position, and lastSetIndex is updated after highLight
			// returns.
			if (lastSetIndex != position) {
				Highlight h = new Highlight(0, position);
				mChart.highLight(h, true);
				lastSetIndex = position;
			}

		}
	};

	public LineChart(Context context) {
		super(context);

		init(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		initParentView(context);
		initChildView(context);
	}

	/**
	 * Attaches one empty LineData up front, so addData and addXLabel only append to mData; only
	 * the left Y axis is shown, and the chart's own legend is off because LegendView shows the
	 * series instead.
	 */
	private void initChildView(Context context) {
		if(isInEditMode()) {
			mTitleTextView.setText("LineChart");
		}
		mChartDatas = new ArrayList<LineChartData>();
		mChart = new com.github.mikephil.charting.charts.LineChart(context);
		mChart.setDrawGridBackground(false);

		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setMarkerView(null);
		mData = new LineData();
		mData.setValueTextColor(-1);
		mData.setValueTextSize(9f);

		mChart.setData(mData);

		mChart.setExtraOffsets(8, 8, 8, 8);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setTextColor(-1);
		xAxis.setTextSize(12.0f);
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAvoidFirstLastClipping(true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(-1);
		leftAxis.setDrawGridLines(false);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		mChart.getLegend().setEnabled(false);

		// In the layout editor the chart is filled with generated series so the preview is not
		// empty.
		if(isInEditMode()) {
			setData(10, 30);
			setYAxisTitleVisible(true);
			setYAxisTitle("YLineChart");
		}

		LegendView legend = getLegendView();
		legend.setOnLegendItemClickListener(mLegendItemClickListener);
		legend.setMarkerType(LegendItem.MarkerType.LINE);
		legend.setColumnWidth(60);
		legend.setPadding(50, 0, 0, 0);

		setLegendViewPosition(LegendViewPosition.BOTTOM);

		reLayout();
		setChart(mChart);
		mChart.addChartHighLightListener(mChartHighLightListener);
	}

	private void initParentView(Context context) {

	}

	/**
	 * Builds two generated series of count points: with count 10 the x labels run from "-9" to
	 * "0", and values lie in [50, 50 + range/2) and [80, 80 + range/2) using integer division
	 * (range 30 gives a width of 15). Every point whose index is divisible by three is negated.
	 */
	private void setData(int count, int range) {
		getLegendView().clear();
		LineChartData data1 = new LineChartData();
		data1.mGeoID = 9;
		LineChartData data2 = new LineChartData();
		data2.mGeoID = 8;

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			if(i<10) {
				xVals.add((i-9)+"");
			}else {
				xVals.add((i - 9)+ "");
			}
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			float val = (float) (Math.random() * (range / 2) + 50);
			if(i%3 == 0) {
				val = -val;
			}
			yVals.add(new Entry(val,i));
		}

		ArrayList<Entry> yVals2 = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			float val = (float) (Math.random() * (range / 2) + 80);
			if(i%3 == 0) {
				val = -val;
			}
			yVals2.add(new Entry(val, i));
		}

		for(int i = 0 ; i < count; i++) {
			addXLabel(xVals.get(i));
			data1.addValue(yVals.get(i).getVal());
			data2.addValue(yVals2.get(i).getVal());
		}

		data1.mColor = 0xFF00FFFF;
		data1.mLineWidth = 5;
		data1.mNodeColor = 0xffffffff;
		data1.mNodeRadius = 3;
		data1.mLabel = "Line1";

		data2.mColor = 0xffff0000;
		data2.mLineWidth = 2;
		data2.mNodeColor = 0xffffffff;
		data2.mNodeRadius = 3;
		data2.mLabel = "Line2";

		// Line2 is added first, so it becomes data set 0 and legend item 0.
		addData(data2);
		addData(data1);
	}

	void setXAxisTextSize(float textSize) {
		mChart.getXAxis().setTextSize(textSize);
	}

	void setXAxisTextColor(int color) {
		mChart.getXAxis().setTextColor(color);
	}

	void setYAxisTextSize(float textSize) {
		mChart.getAxisLeft().setTextSize(textSize);
	}

	void setYAxisTextColor(int color) {
		mChart.getAxisLeft().setTextColor(color);
	}

	/**
	 * Applies to the X axis and the left Y axis only, because the right axis is disabled in
	 * initChildView.
	 */
	public void setAxisTextSize(float textSize) {
		mChart.getXAxis().setTextSize(textSize);
		mChart.getAxisLeft().setTextSize(textSize);
	}

	public void setAxisTextColor(int color) {
		mChart.getXAxis().setTextColor(color);
		mChart.getAxisLeft().setTextColor(color);
	}

	public void setMaxVisibleValueCount(int maxValueCount) {
		mChart.setMaxVisibleValueCount(maxValueCount);
	}

	/**
	 * Changes the drawn value labels and the chart's marker text together, so the two stay the
	 * same size.
	 */
	public void setValueTextSize(float textSize) {
		mData.setValueTextSize(textSize);
		mChart.setMarkerSize(textSize);
	}

	public void setValueTextColor(int color) {
		mData.setValueTextColor(color);
		mChart.setMarkerColor(color);
	}

	public void addDatas(ArrayList<LineChartData> datas) {
		if (datas == null) {
			return;
		}
		int count = datas.size();
		for (int i = 0; i < count; i++) {
			addData(datas.get(i));
		}
	}

	/**
	 * Each value becomes an Entry whose x index is its position in mValues, narrowed from double
	 * to float, so series line up by index against the shared x labels.
	 */
	public void addData(LineChartData data) {
		if (data == null) {
			return;
		}

		ArrayList<Entry> lineDatas = new ArrayList<Entry>();
		for (int i = 0; i < data.mValues.size(); i++) {
			lineDatas.add(new Entry((float) (double) data.mValues.get(i), i));
		}
		LineDataSet mLineDataSet = new LineDataSet(lineDatas, data.mLabel);
		mLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		mLineDataSet.setColor(data.mColor);
		mLineDataSet.setLineWidth(data.mLineWidth);
		mLineDataSet.setCircleColor(data.mNodeColor);
		mLineDataSet.setCircleRadius(data.mNodeRadius);
		mLineDataSet.setDrawCircleHole(false);

		// The data set, the LineChartData and the legend item are appended together so their
		// indices match; a null data returns before any of them change.
		mData.addDataSet(mLineDataSet);
		mChartDatas.add(data);
		getLegendView().addItem(data.mLabel, data.mColor);
	}

	/**
	 * X labels are shared by every series; null labels are skipped.
	 */
	public void addXLabel(String xLabel) {
		if (xLabel == null) {
			return;
		}
		mData.addXValue(xLabel);
	}

	@Override
	public void clear() {
		super.clear();
		mChartDatas.clear();
		mData.clearValues();
		lastSetIndex = -1;
	}

	/**
	 * Returns false for an index outside the data set count; the LineChartData and legend item are
	 * dropped only when mData reports the data set removed, which keeps the three lists aligned.
	 */
	public boolean remove(int index) {
		if (index < 0 || index >= mData.getDataSetCount()) {
			return false;
		}
		boolean result = mData.removeDataSet(index);
		if (result) {
			mChartDatas.remove(index);
			mLegendView.remove(index);
		}
		return result;
	}

	/**
	 * Removes the point at x index index from data set dataSet and, on success, the x label at
	 * that index, which every series shares.
	 */
	boolean remove(int dataSet, int index) {
		boolean result = mData.removeEntry(index, dataSet);
		if (result) {
			mData.removeXValue(index);
		}
		return result;
	}

	/**
	 * Clears the tracking layer, then highlights the first series whose mGeoID equals geoID and
	 * raises suppressHighlight. With geo IDs [8, 9] and geoID 9, the match is at i = 1; geoID 5
	 * reaches the last index without a match, which clears the highlight. An empty list returns
	 * right after the tracking layer is cleared.
	 */
	@Override
	public void setHighLigtItem(int geoID) {
		if(mcontrol!= null) {
			mcontrol.getMap().getTrackingLayer().clear();
		}
		if(mChartDatas == null || mChartDatas.size() <= 0) {
			return;
		}
		int size = mChartDatas.size();
		for(int i = 0; i < size;i++) {
			if(mChartDatas.get(i).mGeoID == geoID) {
				Highlight h = new Highlight(0, i);
				mChart.highLight(h, false);
				suppressHighlight = 1;
				return;
			}else if(i == size - 1){
				mChart.highLight(null, false);
			}
		}
	}
}
