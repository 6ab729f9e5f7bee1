/*
 * Shows an MPAndroidChart bar chart inside a ChartsView, keeps every added BarChartData record in
 * mChartDatas beside the library's BarData, and links bar selections to map features through each
 * record's geo ID. The mIsAlongXAxis flag picks the layout: when true each record becomes its own
 * data set with one bar per value; when false the first record defines one data set per value, and
 * every record then adds one bar to each set at a new x position. setValueAlongXAxis clears the
 * chart-side sets and legend and replays the stored records through addDatas. Highlighting runs
 * both ways: setHighLigtItem highlights bars for a geo ID, while the chart listener selects the
 * record's feature on mLayer, draws it on the tracking layer and pans the map, with
 * skipNextHighlight, mLastHighlighted, mLastGeoID and lastSetIndex stopping repeated work.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartHighLightListener;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends ChartsView {

	/**
	 * Library chart handed to the parent through setChart; all axis and marker styling is applied
	 * to it.
	 */
	private com.github.mikephil.charting.charts.BarChart mChart;

	/**
	 * Single BarData attached to mChart once in initChildView; sets, entries and x labels are
	 * added to and removed from it in place.
	 */
	private BarData mBarData;
	/**
	 * Records in the order added; in along-X mode index i matches data set i and legend item i,
	 * otherwise index i matches x position i.
	 */
	private ArrayList<BarChartData> mChartDatas;
	/**
	 * Mirrors the sets added to mBarData so grouped addData can read each set's current entry
	 * count as the next x index.
	 */
	private ArrayList<BarDataSet> mBarDataSets;

	/**
	 * Labels for editor-preview data; setData takes them as i % 12, so a count above 12 repeats
	 * names.
	 */
	String[] mMonths = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Okt", "Nov", "Dec" };

	String[] mParties = new String[] { "Party A", "Party B", "Party C",
			"Party D", "Party E", "Party F", "Party G", "Party H", "Party I",
			"Party J", "Party K", "Party L", "Party M", "Party N", "Party O",
			"Party P", "Party Q", "Party R", "Party S", "Party T", "Party U",
			"Party V", "Party W", "Party X", "Party Y", "Party Z" };

	public BarChart(Context context) {
		super(context);
		init(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * All constructors end here after the superclass is built, since initChildView uses the title
	 * view and legend view it provides.
	 */
	private void init(Context ctx) {
		initParentView(ctx);
		initChildView(ctx);

	}

	private void initParentView(Context ctx) {

	}

	private void initChildView(Context ctx) {
		if (isInEditMode()) {
			mTitleTextView.setText("BarChart");
		}
		mChartDatas = new ArrayList<BarChartData>();
		mBarDataSets = new ArrayList<BarDataSet>();
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		ArrayList<String> xVals = new ArrayList<String>();

		// Starts with no x labels and no sets; addXLabel and addData fill it later.
		mBarData = new BarData(xVals, dataSets);
		mBarData.setValueTextSize(10f);

		mChart = new com.github.mikephil.charting.charts.BarChart(ctx);
		mChart.setData(mBarData);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription("");
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		mChart.setExtraOffsets(8f, 8f, 8f, 8f);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		xAxis.setTextColor(-1);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(8, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(2f);
		leftAxis.setDrawGridLines(false);
		leftAxis.setTextColor(-1);

		mChart.getAxisRight().setEnabled(false);

		// The built-in legend is off; the parent's LegendView shows items instead, and its clicks
		// drive highlighting through mLegendItemClickListener.
		mChart.getLegend().setEnabled(false);
		LegendView lv = getLegendView();
		lv.setOnLegendItemClickListener(mLegendItemClickListener);
		lv.setMarkerType(LegendItem.MarkerType.SQUARE);
		lv.setColumnWidth(60);
		lv.setPadding(50, 0, 0, 0);
		setLegendViewPosition(LegendViewPosition.BOTTOM);
		reLayout();

		// Without this listener, tapping bars would not update the map selection.
		mChart.addChartHighLightListener(mChartHighLightListener);
		setChart(mChart);

		if (isInEditMode()) {
			setData(12, 50);
			setYAxisTitleVisible(true);
			setYAxisTitle("YBarChart");
		}

	}

	/**
	 * Builds preview data: count month labels, two single-series records, then up to count grouped
	 * records only in grouped mode. In the default grouped mode the first two records have values
	 * but no colours or labels, so addData drops them while no set exists; the first grouped
	 * record, with two labels, colours and values, creates the two sets.
	 */
	private void setData(int count, int range) {

		getLegendView().clear();
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			xVals.add(mMonths[i % 12]);
			addXLabel(mMonths[i % 12]);
		}

		BarChartData bChartData = new BarChartData();
		bChartData.mColor = -16711681;
		bChartData.mLabel = "Bar1";
		bChartData.mGeoID = 4;
		for (int i = 0; i < count; i++) {
			bChartData.addValue((float) (Math.random() * (range + 1)));
		}
		addData(bChartData);

		BarChartData bChart1 = new BarChartData();
		bChart1.mColor = -65281;
		bChart1.mLabel = "Bar1";
		bChart1.mGeoID = 8;
		for (int i = 0; i < count; i++) {
			bChart1.addValue((float) (Math.random() * (range + 1)));
		}
		addData(bChart1);

		for (int i = 0; i < count; i++) {

			// Grouped records are only added in grouped mode.
			if (mIsAlongXAxis)
				break;
			BarChartData BarChartData = new BarChartData();
			// Only the first three groups get geo IDs; the rest keep -1, which the highlight
			// listener treats as not linked because it needs mGeoID above 0.
			if (i == 0)
				BarChartData.setGeoID(4);
			if (i == 1)
				BarChartData.setGeoID(8);
			if (i == 2)
				BarChartData.setGeoID(9);
			BarChartData.addData("Type1", -16711681,
					(float) (Math.random() * range + 1));
			BarChartData.addData("Type2", -65281,
					(float) (Math.random() * range + 10));
			addData(BarChartData);

		}
	}

	void setXAxisTextSize(float size) {
		mChart.getXAxis().setTextSize(size);
	}

	void setXAxisTextColor(int c) {
		mChart.getXAxis().setTextColor(c);
	}

	void setYAxisTextSize(float size) {
		mChart.getAxisLeft().setTextSize(size);
	}

	void setYAxisTextColor(int c) {
		mChart.getAxisLeft().setTextColor(c);
	}

	/**
	 * 设置坐标轴坐标值字体大小，如x值，y值
	 * 
	 * @param size
	 *            字体大小
	 */
	public void setAxisTextSize(float size) {
		setXAxisTextSize(size);
		setYAxisTextSize(size);
	}

	/**
	 * 设置坐标轴坐标值字体颜色
	 * 
	 * @param c
	 *            字体颜色
	 */
	public void setAxisTextColor(int c) {
		setXAxisTextColor(c);
		setYAxisTextColor(c);
	}

	/**
	 * 设置最大显示数据值个数
	 * 
	 * @param count
	 */
	public void setMaxVisibleValueCount(int count) {
		mChart.setMaxVisibleValueCount(count);
	}

	/**
	 * 设置值显示字体大小
	 * 
	 * @param size
	 *            字体大小
	 */
	public void setValueTextSize(float size) {
		mBarData.setValueTextSize(size);
		// The marker shown on a highlighted bar takes the same size as the value text.
		mChart.setMarkerSize(size);
	}

	/**
	 * 设置值显示字体颜色
	 * 
	 * @param c
	 *            字体颜色
	 */
	public void setValueTextColor(int c) {
		mBarData.setValueTextColor(c);
		mChart.setMarkerColor(c);
	}

	/**
	 * A null or empty list does nothing; records go through addData in order, so in grouped mode
	 * the first one decides the data sets.
	 */
	public void addDatas(ArrayList<BarChartData> datas) {
		if (datas == null) {
			return;
		}
		int size = datas.size();
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			addData(datas.get(i));
		}
	}

	public void addData(BarChartData data) {
		if (data == null) {
			return;
		}
		// A record with no values is skipped and not stored; value i becomes the entry at x index
		// i, so sets may differ in length.
		if (mIsAlongXAxis) {

			if (data.mValues.size() == 0) {
				return;
			}
			ArrayList<BarEntry> yVals0 = new ArrayList<BarEntry>();
			for (int i = 0; i < data.mValues.size(); i++) {
				yVals0.add(new BarEntry((float) data.mValues.get(i).doubleValue(), i));
			}

			BarDataSet set = new BarDataSet(yVals0, data.mLabel);
			set.setBarSpacePercent(35f);

			set.setColor(data.mColor);

			set.setValueTextColor(-1);
			mBarData.addDataSet(set);
			mBarDataSets.add(set);
			mChartDatas.add(data);
			getLegendView().addItem(data.mLabel, data.mColor);
		}

		if (!mIsAlongXAxis) {
			int dcount = data.mValues.size();
			// Only when no set exists yet: the record needs as many colours and labels as values,
			// or it is dropped unstored; a record with 2 of each creates DataSet0 and DataSet1
			// with legend items.
			if (mBarData.getDataSetCount() == 0) {
				if (dcount != data.mColors.size()
						|| dcount != data.mLabels.size()) {
					return;
				}
				for (int i = 0; i < dcount; i++) {
					ArrayList<BarEntry> datas = new ArrayList<BarEntry>();
					BarDataSet set = new BarDataSet(datas, "DataSet" + i);
					set.setBarSpacePercent(35f);
					set.setColor(data.mColors.get(i));
					set.setValueTextColor(-1);
					mBarData.addDataSet(set);
					mBarDataSets.add(set);
					getLegendView().addItem(data.mLabels.get(i),
							data.mColors.get(i));
				}
			}
			// Value i goes into set i at x equal to that set's current entry count, so the nth
			// record lands at x index n-1 when sets grow together; mBarDataSets.get(i) needs a set
			// at every i, so a later record cannot hold more values than there are sets.
			for (int i = 0; i < dcount; i++) {
				BarEntry entry = new BarEntry((float) data.mValues.get(i)
						.doubleValue(), mBarDataSets.get(i).getEntryCount());
				mBarData.addEntry(entry, i);
			}
			mChartDatas.add(data);
		}

	}

	/**
	 * 添加底部轴标签，轴信息标签
	 * 
	 * @param label
	 */
	public void addXLabel(String label) {
		// A null label is ignored; labels pair with x indices by position, not with records.
		if (label != null) {
			mBarData.addXValue(label);
		}
	}

	@Override
	public void clear() {
		super.clear();
		mChartDatas.clear();
		mBarData.clearValues();
		mBarDataSets.clear();
		lastSetIndex = -1;
		mLastHighlighted = new Highlight(-1, -1);
		mLastGeoID = -1;
	}

	/**
	 * In along-X mode, for an index from 1 to the set count minus 1, removes that set with its
	 * record and legend item and returns whether the set went; any other index there returns false.
	 * In grouped mode removes the record and its bars at x index index through removeValue.
	 */
	public boolean remove(int index) {
		boolean result = false;
		if (mIsAlongXAxis) {
			if (index > 0 && index < mBarData.getDataSetCount()) {
				result = mBarData.removeDataSet(index);
				if (result) {
					mChartDatas.remove(index);
					mLegendView.remove(index);
				}
				return result;
			}
		} else {
			if (!mIsAlongXAxis) {
				result = removeValue(index);
				if (result) {
					mChartDatas.remove(index);
				}
				return result;
			}
		}
		return false;

	}

	/**
	 * A negative index gives false. Removes the entry at index from each set long enough to have
	 * it, moving the later entries down one x index, then the x label at index; the result is that
	 * of the last set that had the entry, so sets of 5 and 3 entries with index 4 lose one bar only
	 * from the first.
	 */
	boolean removeValue(int index) {

		if (index < 0) {
			return false;
		}

		boolean result = false;
		int count = mBarData.getDataSetCount();

		List<IBarDataSet> datassets = mBarData.getDataSets();
		for (int i = 0; i < count; i++) {
			IBarDataSet data = datassets.get(i);
			if (index < data.getEntryCount()) {
				result = data.removeEntry(index);
				for (int j = index; j < data.getEntryCount(); j++) {
					data.getEntryForIndex(j).setXIndex(j);
				}
			}
		}
		mBarData.removeXValue(index);
		return result;

	}

	/**
	 * Changing the mode wipes only the chart-side sets and legend, then the stored records are
	 * added again under the new mode.
	 */
	public void setValueAlongXAxis(boolean value) {
		if (value == mIsAlongXAxis) {
			return;
		}
		if (value != mIsAlongXAxis) {
			mBarData.clearValues();
			mBarDataSets.clear();
			mLegendView.clear();
		}
		mIsAlongXAxis = value;
		ArrayList<BarChartData> datas = new ArrayList<BarChartData>(mChartDatas);
		mChartDatas.clear();
		addDatas(datas);

	}

	@Override
	public void setHighLigtItem(int geoID) {
		if (mcontrol != null) {
			mcontrol.getMap().getTrackingLayer().clear();
		}
		int size = mChartDatas.size();
		for (int i = 0; i < size; i++) {
			BarChartData chartData = mChartDatas.get(i);
			if (chartData.mGeoID == geoID) {
				Highlight[] highlights;
				if (mIsAlongXAxis) {
					int count = ((BarDataSet) (mBarData.getDataSetByIndex(i)))
							.getEntryCount();
					highlights = new Highlight[count];
					for (int j = 0; j < count; j++) {
						highlights[j] = new Highlight(j, i);
					}

				} else {
					int count = mBarData.getDataSetCount();
					highlights = new Highlight[count];
					for (int j = 0; j < count; j++) {
						highlights[j] = new Highlight(i, j);
					}

				}
				mChart.highlightValues(highlights);
				// the next highlight callback comes from this call and is ignored
				skipNextHighlight = 1;
				break;
			} else {
				if (i == size - 1) {
					mChart.highlightValues(null);
				}
			}
		}

	}

	/**
	 * When 1, the chart listener drops the next qualifying callback and resets it to 0.
	 */
	private int skipNextHighlight = 0;
	private boolean mIsAlongXAxis = false;
	/**
	 * The x index and data set index last handled by the chart listener; (-1, -1) means none.
	 */
	private Highlight mLastHighlighted = new Highlight(-1, -1);

	/**
	 * Geo ID last selected on the map, so the same feature is not selected twice in a row; -1
	 * means none.
	 */
	private int mLastGeoID = -1;

	private OnChartHighLightListener mChartHighLightListener = new OnChartHighLightListener() {
		@Override
		public void onChartHighLighted(int index0, int index1) {
			if (mLayer == null) {
				return;
			}
			// The record index comes from index0 in along-X mode and from index1 otherwise.
			int index = index1;
			if (mIsAlongXAxis) {
				index = index0;
			}
			// A callback qualifies when the record exists, has a geo ID above 0, and differs from
			// the last handled pair; otherwise the map selection is cleared.
			if (mChartDatas != null && index < mChartDatas.size() && index >= 0
					&& mChartDatas.get(index).mGeoID > 0
					&& (index0 != mLastHighlighted.getDataSetIndex()
					|| index != mLastHighlighted.getXIndex())) {

				if (skipNextHighlight == 1) {
					skipNextHighlight = 0;
					return;
				}
				mLastHighlighted = new Highlight(index, index0);
				if (mLastGeoID == mChartDatas.get(index).mGeoID)
					return;
				mLastGeoID = mChartDatas.get(index).mGeoID;
				// The map work runs only when the record index differs from the last one seen by
				// either listener.
				if (lastSetIndex != index) {
					mLayer.setSelectedGeoID(mChartDatas.get(index).mGeoID);

					int selectedColor = mChartDatas.get(index).mColor;

					GeoStyle geoStyle = new GeoStyle();
					geoStyle.setFillForeColor(new Color(selectedColor));
					geoStyle.setFillOpaqueRate(70);
					geoStyle.setLineWidth(0.5);
					geoStyle.setLineSymbolID(0);
					geoStyle.setLineColor(new Color(0, 0, 200));
					if (mcontrol != null) {
						// Opens a static recordset on the layer's vector dataset, seeks the
						// feature and puts its geometry, styled in the record's colour, on the
						// cleared tracking layer.
						Recordset recordset = ((DatasetVector) mLayer
								.getDataset()).getRecordset(false,
								CursorType.STATIC);
						boolean isSuccess = recordset
								.seekID(mChartDatas.get(index).mGeoID);
						Geometry geometry = isSuccess ? recordset.getGeometry() : null;
						mcontrol.getMap().getTrackingLayer().clear();
						if (geometry != null) {
							geometry.setStyle(geoStyle);
							mcontrol.getMap().getTrackingLayer()
									.add(geometry, "tag");
						}
						// The map pans only when the seek found the feature, to the midpoint of
						// the four bound fields: W 10, E 20, N 40, S 30 gives (15, 35).
						if (isSuccess) {
							float mapW = (Float) recordset
									.getFieldValue("SmSdriW");
							float mapN = (Float) recordset
									.getFieldValue("SmSdriN");
							float mapE = (Float) recordset
									.getFieldValue("SmSdriE");
							float mapS = (Float) recordset
									.getFieldValue("SmSdriS");
							Point2D point = new Point2D((mapW + mapE) / 2,
									(mapN + mapS) / 2);
							mcontrol.panTo(point, 1);
						}
						recordset.dispose();
						if (geometry != null) {
							geometry.dispose();
						}
						geoStyle.dispose();
					}
				}

			} else {
				// Clearing the selection and resets lets the next qualifying tap select a feature
				// again.
				mLayer.setSelectedGeoID(-1);
				mLastHighlighted = new Highlight(-1, -1);
				mLastGeoID = -1;

			}

			lastSetIndex = index;
		}
	};

	/**
	 * Record index last seen by the chart listener or set by a legend click; -1 means none yet.
	 */
	private int lastSetIndex = -1;

	private OnLegendItemClickListener mLegendItemClickListener = new OnLegendItemClickListener() {

		@Override
		public void onItemClicked(int index) {

			Highlight[] highlights;
			if (mIsAlongXAxis) {
				int count = ((BarDataSet) (mBarData.getDataSetByIndex(index)))
						.getEntryCount();
				highlights = new Highlight[count];
				for (int i = 0; i < count; i++) {
					highlights[i] = new Highlight(i, index);
				}

				Highlight h = new Highlight(0, index);

				if (lastSetIndex != index) {

					mChart.highLight(h, true);
				}
				lastSetIndex = index;
			} else {
				int count = mChartDatas.size();
				highlights = new Highlight[count];
				for (int i = 0; i < count; i++) {
					highlights[i] = new Highlight(i, index);
				}
				mChart.highLight(null, true);
			}
			mChart.highlightValues(highlights);
			mLastGeoID = -1;
			mLastHighlighted = new Highlight(-1, -1);
		}
	};

}
