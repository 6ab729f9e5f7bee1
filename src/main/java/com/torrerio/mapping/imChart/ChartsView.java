/*
 * Abstract container that lays out a chart screen as a vertical stack: a title line on top, then a
 * RelativeLayout that holds the legend and a second container. That second container holds the
 * rotated Y-axis title and a FrameLayout into which setChart puts the chart view. The legend
 * position is kept as RelativeLayout rule constants: setLegendViewPosition only records them, and
 * reLayout applies them by rebuilding the container's children. The chart container is anchored
 * above or below the legend by the legend's view id.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerio.mapping.Layer;
import com.torrerio.mapping.MapControl;

public abstract class ChartsView extends LinearLayout {

	protected RelativeLayout mViewContainer;

	protected TextView mTitleTextView;
	
	protected float mTitleSize;

	protected TextView mYAxisTitleView;

	protected FrameLayout mChartContainerView;

	protected RelativeLayout mChartContainer2;

	protected LegendView mLegendView;

	protected Layer mLayer;

	protected MapControl mcontrol;

	private RelativeLayout.LayoutParams mLegendParams;

	private RelativeLayout.LayoutParams mChartContainerParams;

	private LegendViewPosition mLegendPosition;

	protected String mTitle = "";

	protected String mYTitle = "";

	protected Context mContext;

	protected boolean isYTitleWidthSet;

	/**
	 * The legend needs a view id so the chart container's ABOVE/BELOW rule can point at it.
	 */
	private int id_LegendView = 0x17;

	private int id_ChartContainer = 0x13;

	private int margin_L_Legend = 0;

	private int margin_R_Legend = 0;

	private int margin_T_Legend = 0;

	private int margin_B_Legend = 0;

	private int w_Legend;

	private int h_Legend;

	private int align_x_Legend;

	private int align_y_Legend;

	private int w_Chart;

	private int h_Chart;

	private int align_x_Chart;

	private int align_y_Chart;

	/**
	 * Left padding kept free in the chart frame for the Y-axis title. It follows the title text
	 * size until setYAxisTitleWidth fixes it explicitly.
	 */
	protected int mYTitleWidth;

	public enum LegendViewPosition {
		LEFT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, RIGHT_TOP, BOTTOM
	}

	public ChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChartsView(Context context) {
		super(context);
		init(context);
	}

	// / <summary>
	// / 初始化函数,在构造函数里初始化各成员变量
	// / </summary>
	private void init(Context context) {
		// Default legend position. The alignment rule fields set up in initLegendAndChartContainer
		// below match it.
		mContext = context;
		mLegendPosition = LegendViewPosition.BOTTOM;
		initParentView();
		// Order matters: the Y title view comes from initTitleText and the legend and containers
		// from initViewContainer, and initLegendAndChartContainer uses all of them.
		initChildView(context);
	}

	private void initParentView() {
		this.setOrientation(LinearLayout.VERTICAL);
	}

	private void initChildView(Context context) {
		initTitleText(context);
		initViewContainer(context);
		initLegendAndChartContainer(context);
	}

	private void initTitleText(Context context) {
		mTitleTextView = new TextView(context);
		mTitleSize = mTitleTextView.getTextSize();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTitleTextView.setLayoutParams(params);
		mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitleTextView.setPadding(0, 8, 0, 0);
		addView(mTitleTextView);
		
		mYAxisTitleView = new TextView(context);
		if (isInEditMode()) {
			mTitleTextView.setText("Chart");
			mTitle = "Chart";
		}
	}

	private void initViewContainer(Context context) {
		mViewContainer = new RelativeLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mViewContainer, params);

		mChartContainerView = new FrameLayout(context);
		mChartContainer2 = new RelativeLayout(context);
		mLegendView = new LegendView(context);
	}

	private void initLegendAndChartContainer(Context context) {
		w_Chart = RelativeLayout.LayoutParams.MATCH_PARENT;
		h_Chart = RelativeLayout.LayoutParams.MATCH_PARENT;
		align_x_Chart = RelativeLayout.ABOVE;
		align_y_Chart = RelativeLayout.ALIGN_BOTTOM;
		align_x_Legend = RelativeLayout.CENTER_HORIZONTAL;
		align_y_Legend = RelativeLayout.ALIGN_PARENT_BOTTOM;

		mYAxisTitleView.setGravity(Gravity.LEFT);
		// Rotation and pivot calls exist only from API level 11 onwards, so on older devices the Y
		// title stays horizontal.
		if (Build.VERSION.SDK_INT >= 11) {
			mYAxisTitleView.setRotation(270);
			mYAxisTitleView.setPivotX(0);
			mYAxisTitleView.setPivotY(0);
		}
		mYAxisTitleView.setTextSize(12);
		mYAxisTitleView.setTextColor(Color.WHITE);
		mYAxisTitleView.setPadding(4, 0, 0, 0);
		// Sets the chart frame's left padding to 12, since the title is visible at this point and
		// no explicit width has been set.
		setYAxisTitleSize(12);
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mYAxisTitleView.setLayoutParams(pp);
		// Lifts the Y title 30 pixels up from the container's bottom edge.
		setYAxisTitleMarginBottom(30);
		
		// The legend's size is read only now and again in reLayout, so later changes to its
		// reported size need a reLayout call.
		mLegendParams = new RelativeLayout.LayoutParams(
				mLegendView.getViewWidth(), mLegendView.getViewHeight());
		mLegendParams.addRule(align_x_Legend);
		mLegendParams.addRule(align_y_Legend);
		mLegendView.setId(id_LegendView);
		mViewContainer.addView(mLegendView, mLegendParams);

		mChartContainerParams = new RelativeLayout.LayoutParams(w_Chart,
				h_Chart);
		// With the default rules the chart fills the space above the legend.
		mChartContainerParams.addRule(align_x_Chart, mLegendView.getId());
		RelativeLayout.LayoutParams pp1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mChartContainer2.addView(mYAxisTitleView);
		mChartContainer2.addView(mChartContainerView, pp1);
		mViewContainer.addView(mChartContainer2, mChartContainerParams);

		if (isInEditMode()) {
			mYAxisTitleView.setText(mYTitle);
		}
	}

	void setChart(View view) {
		mChartContainerView.addView(view);
	}

	/**
	 * 获取图例视图
	 * 
	 * @return 返回图例视图
	 */
	public LegendView getLegendView() {
		return this.mLegendView;
	}

	/**
	 * 设置图例位置
	 * 
	 * @param position
	 *            图例的位置
	 */
	public void setLegendViewPosition(LegendViewPosition position) {
		// Example: RIGHT_TOP pins the legend to the top-right and puts the chart BELOW it. A null
		// or unlisted position returns early and keeps the earlier settings. Nothing moves until
		// reLayout is called.
		if (position == LegendViewPosition.LEFT_TOP) {
			align_x_Legend = RelativeLayout.ALIGN_PARENT_LEFT;
			align_y_Legend = RelativeLayout.ALIGN_PARENT_TOP;
			align_x_Chart = RelativeLayout.BELOW;
		} else if (position == LegendViewPosition.LEFT_BOTTOM) {
			align_x_Legend = RelativeLayout.ALIGN_PARENT_LEFT;
			align_y_Legend = RelativeLayout.ALIGN_PARENT_BOTTOM;
			align_x_Chart = RelativeLayout.ABOVE;
		} else if (position == LegendViewPosition.RIGHT_TOP) {
			align_x_Legend = RelativeLayout.ALIGN_PARENT_RIGHT;
			align_y_Legend = RelativeLayout.ALIGN_PARENT_TOP;
			align_x_Chart = RelativeLayout.BELOW;
		} else if (position == LegendViewPosition.RIGHT_BOTTOM) {
			align_x_Legend = RelativeLayout.ALIGN_PARENT_RIGHT;
			align_y_Legend = RelativeLayout.ALIGN_PARENT_BOTTOM;
			align_x_Chart = RelativeLayout.ABOVE;
		} else if (position == LegendViewPosition.BOTTOM) {
			align_x_Legend = RelativeLayout.CENTER_HORIZONTAL;
			align_y_Legend = RelativeLayout.ALIGN_PARENT_BOTTOM;
			align_x_Chart = RelativeLayout.ABOVE;
		} else {
			return;
		}

		this.mLegendPosition = position;
	}

	/**
	 * 重新确定图表位置
	 */
	public void reLayout() {

		RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(
				mLegendView.getViewWidth(), mLegendView.getViewHeight());
		legendParams.addRule(align_x_Legend);
		legendParams.addRule(align_y_Legend);

		RelativeLayout.LayoutParams chartcontainerparams = new RelativeLayout.LayoutParams(
				w_Chart, h_Chart);
		chartcontainerparams.addRule(align_x_Chart, mLegendView.getId());

		// Both children are removed and added back, because their rules are new LayoutParams
		// objects rather than edits to the current ones. The Y title and chart frame stay inside
		// mChartContainer2.
		mViewContainer.removeAllViews();
		mViewContainer.addView(mLegendView, legendParams);
		mViewContainer.addView(mChartContainer2, chartcontainerparams);
		invalidate();
	}

	/**
	 * 设置图层
	 * 
	 * @param layer
	 *            设置的图层
	 */
	public void setLayer(Layer layer) {
		mLayer = layer;
	}

	/**
	 * 设置地图控件
	 * 
	 * @param control
	 *            设置的地图控件
	 */
	public void setControl(MapControl control) {
		mcontrol = control;
	}

	/**
	 * 设置专题图标题
	 * 
	 * @param title
	 *            要设置的专题图标题
	 */
	public void setChartTitle(String title) {
		if (title != null) {
			mTitleTextView.setText(title);
			mTitle = title;
		} else {
			mTitleTextView.setText("");
			mTitle = "";
		}
	}
	
	/**
	 * 获取专题图标题
	 * 
	 * @return 返回专题图标题
	 */
	public String getChartTitle() {
		return mTitle;
	}
	
	/**
	 * 设置专题图标题的大小
	 * 
	 * @param size
	 *            要设置的专题图标题的大小
	 */
	public void setChartTitleSize(float size) {
		mTitleSize = size;
		mTitleTextView.setTextSize(size);
	}
	
	/**
	 * 获取专题图标题的大小
	 * 
	 * @return 返回专题图标题的大小
	 */
	public float getChartTitleSize() {
		return mTitleSize;
	}
	
	/**
	 * 设置Y轴标题
	 * 
	 * @param title
	 *            要设置的Y轴标题
	 */
	public void setYAxisTitle(String title) {
		if (title != null) {
			mYAxisTitleView.setText(title);
			mYTitle = title;
		} else {
			mYAxisTitleView.setText("");
			mYTitle = "";
		}
	}

	/**
	 * 设置Y轴标题的大小
	 * 
	 * @param size
	 *            要设置的Y轴标题的大小
	 */
	public void setYAxisTitleSize(float size) {
		mYAxisTitleView.setTextSize(size);
		// Unless a width was set explicitly, the reserved width follows the text size truncated to
		// an int; for example, size 12.5 reserves 12 pixels.
		if(!isYTitleWidthSet)
			mYTitleWidth = (int)size;
		// Padding is applied only while the title is visible, so a hidden title leaves the frame
		// unpadded until setYAxisTitleVisible(true) applies the stored width.
		if (mYAxisTitleView.getVisibility() == View.VISIBLE)
			mChartContainerView.setPadding(mYTitleWidth, 0, 0, 0);
	}

	/**
	 * 设置Y轴标题的颜色
	 * 
	 * @param color
	 *            设置的标题颜色
	 */
	public void setYAxisTitleColor(int color) {
		mYAxisTitleView.setTextColor(color);
	}

	/**
	 * 设置Y轴标题的可见性
	 * 
	 * @param b
	 *            是否可见
	 */
	public void setYAxisTitleVisible(boolean b) {
		if (b) {
			mChartContainerView.setPadding(mYTitleWidth, 0, 0, 0);
			mYAxisTitleView.setVisibility(View.VISIBLE);
		} else {
			mChartContainerView.setPadding(0, 0, 0, 0);
			mYAxisTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置Y轴标题的宽度
	 * @param w
	 *            设置的标题宽度值
	 */
	public void setYAxisTitleWidth( int w){
		isYTitleWidthSet = true;
		mYTitleWidth = w;
		if (mYAxisTitleView.getVisibility() == View.VISIBLE)
			mChartContainerView.setPadding(mYTitleWidth, 0, 0, 0);
	}
	
	/**
	 * 设置Y轴标题距离底端的高度 
	 * @param h
	 *            距离底端的高度
	 */
	public void setYAxisTitleMarginBottom(int h){
		// Resets the left padding to 4 along with the bottom value, so any other left padding is
		// replaced.
		mYAxisTitleView.setPadding(4, 0, 0, h);
	}
	
	void clear() {
		mLegendView.clear();
	}
	
	public void setHighLigtItem(int index){
		
	}
}
