/*
 * Shows a legend as a grid of LegendItem rows, one per label, kept in three parallel lists of
 * labels, colors and item views. MyAdapter shares the item list, so every change to the lists ends
 * with notifyDataSetChanged. Item styling comes from the stored text size, text color, marker type
 * and optional marker size. That styling is applied both by addItem and by updateLegendItems,
 * which rebuilds the items from whole label and color lists. The legend also tracks its own width,
 * derived from column width and column count unless a width is set explicitly, and forwards item
 * clicks by position to a listener.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class LegendView extends  GridView
{
    /**
     * Index i of mLabels, mColors and mLegendItems describes the same legend entry, so add, remove
     * and clear change all three together.
     */
    private ArrayList<Integer> mColors   = null;
    private ArrayList<String> mLabels    = null;
    private ArrayList<LegendItem> mLegendItems = null;

    // 视图属性
    private Context mContext;
    private float mTextSize;
    private int mNumColumns;
    private int mColumnWidth;
    /**
     * Once true, changes to column width, column count or text size no longer recompute
     * mViewWidth. It is set by setViewSize and setViewWidth.
     */
    private boolean mIsWidthSet;
    /**
     * The default column width is mTextSize times this factor, for example 10 * 4 = 40.
     */
    private int mColumnDefaultWidthRate;
    /**
     * This value is not applied to the view itself; it is only reported through getViewWidth.
     */
    private int mViewWidth;
    private int mViewHeight;
    private AbsListView.LayoutParams mLayoutParams;  /** 布局参数 */

    private OnLegendItemClickListener mItemClickListener;
    private MyAdapter mAdapter;

    private int mTextColor;
    private LegendItem.MarkerType mMarkerType;
    private int mMarkerWidth;
    private int mMarkerHeight;
    private boolean mIsSetMarkerSize;
    /**
     * Becomes true on the first setColumnWidth call, which includes the one made by
     * initParentView.
     */
    private boolean mIsColumnWidthSet;

    public LegendView(Context context){
        super(context);
        mTextSize      = 10;
        mNumColumns    = 1;
        mColumnWidth   = 0;
        mIsWidthSet    = false;
        mColumnDefaultWidthRate   = 4;
        mViewWidth     = 160;
        mViewHeight    = LayoutParams.WRAP_CONTENT;
        mTextColor     = Color.WHITE;
        mMarkerType    = LegendItem.MarkerType.SQUARE;
        mMarkerWidth   = 0;
        mMarkerHeight  = 0;;
        mIsSetMarkerSize = false;
        mIsColumnWidthSet = false;
        init(context);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize      = 10;
        mNumColumns    = 1;
        mColumnWidth   = 0;;
        mIsWidthSet    = false;
        mColumnDefaultWidthRate   = 4;
        mViewWidth     = 160;
        mViewHeight    = LayoutParams.WRAP_CONTENT;
        mTextColor     = Color.WHITE;
        mMarkerType    = LegendItem.MarkerType.SQUARE;
        mMarkerWidth   = 0;
        mMarkerHeight  = 0;;
        mIsSetMarkerSize = false;
        mIsColumnWidthSet = false;
        init(context);
    }

    public LegendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextSize      = 10;
        mNumColumns    = 1;
        mColumnWidth   = 0;;
        mIsWidthSet    = false;
        mColumnDefaultWidthRate   = 4;
        mViewWidth     = 160;
        mViewHeight    = LayoutParams.WRAP_CONTENT;
        mTextColor     = Color.WHITE;
        mMarkerType    = LegendItem.MarkerType.SQUARE;
        mMarkerWidth   = 0;
        mMarkerHeight  = 0;;
        mIsSetMarkerSize = false;
        mIsColumnWidthSet = false;
        init(context);
    }

    /** 初始化 **/
    private void init(Context context){
        mContext = context;
        initItemsParams();
        initParentView();
        initChildView(context);
    }

    private void initParentView()
    {
       this.setHorizontalSpacing(6);
       this.setVerticalSpacing(2);
       // Runs the overridden setNumColumns while mColumnWidth is still 0, so mViewWidth briefly
       // becomes 0 * 1 + 4 = 4 until the next call.
       this.setNumColumns(1);
       this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  //使列自动拉伸占满剩余空间
       this.setGravity(Gravity.CENTER);
       // With the default text size this sets a 40 px column and, through the override, mViewWidth
       // = 40 * 1 + 4 = 44.
       this.setColumnWidth((int)(mTextSize*mColumnDefaultWidthRate));
       mLayoutParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       this.setLayoutParams(mLayoutParams);
    }

    private void initChildView(Context context)
    {

    }

    /**
     * 设置LegendView大小
     * @param vieWwidth
     * @param viewHeight
     */
    public void setViewSize(int vieWwidth, int viewHeight){
        mViewWidth  = vieWwidth;
        mViewHeight = viewHeight;
        mIsWidthSet = true;
    }

    /**
     * 设置图例子项列数
     * @param columns
     */
    @Override
    public void setNumColumns(int columns){
        mNumColumns = columns;
        super.setNumColumns(mNumColumns);
        // The legend width is the column width times the column count plus 4, for example 40 * 3 +
        // 4 = 124 for three columns, unless a width has been set explicitly.
        setDefaultWidth(mColumnWidth*mNumColumns+4);
    }

    /**
     * 设置图例列宽
     * @param columnWidth
     */
    @Override
    public void setColumnWidth(int columnWidth){
        mColumnWidth = columnWidth;
        super.setColumnWidth(mColumnWidth);
        setDefaultWidth(mColumnWidth*mNumColumns+4);
        mIsColumnWidthSet = true;
    }

    /**
     * 获取图例列宽
     */
    @Override
   public int getColumnWidth(){
        return mColumnWidth;
    }

    /**
     * 获取图例宽度
     */
   public int getViewWidth(){
       return mViewWidth;
   }

    /**
     * 获取图例高度
     */
   public int getViewHeight(){
       return mViewHeight;
   }
    /**
     * 设置文本大小
     * @param textSize 文本像素
     */
    public void setTextSize(float textSize)
    {
        mTextSize = textSize;
        // Existing items are resized in place; items created later pick up mTextSize when they are
        // built.
        int size = mLegendItems.size();
        for(int i=0;i<size;i++){
            mLegendItems.get(i).setTextSize(mTextSize);
        }
        if(size>0){
            mAdapter.notifyDataSetChanged();
        }
        // The column width follows the text size only while mIsColumnWidthSet is false.
        if(!mIsColumnWidthSet){
            mColumnWidth   = (int)(mTextSize*mColumnDefaultWidthRate);
            super.setColumnWidth(mColumnWidth);
            setDefaultWidth(mColumnWidth*mNumColumns+4);
        }
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        int size = mLegendItems.size();
        for(int i=0;i<size;i++){
            mLegendItems.get(i).setTextColor(mTextColor);
        }
        if(size>0){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setMarkerSize(int width, int height){
        mIsSetMarkerSize = true;
        mMarkerWidth    = width;
        mMarkerHeight   = height;
        // Reapplies the size to every existing item. addItem applies it to later items because
        // mIsSetMarkerSize stays true.
        updateLegendItems();
    }

    /**
     * 清空图例
     */
    public void clear(){
        mLabels.clear();
        mColors.clear();
        mLegendItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void remove(int index){
        // The index must be valid in all three lists. Because the argument is an int, the index
        // overload of remove is chosen even for the Integer list.
        mLabels.remove(index);
        mColors.remove(index);
        mLegendItems.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图例宽度
     * @param width  宽
     */
    void setViewWidth(int width){
        mIsWidthSet = true;
    	mViewWidth = width;
    }

    /**
     * 未指定宽度时设置图例默认宽度
     * @param width
     */
    private void setDefaultWidth(int width){
        if(!mIsWidthSet){
        	mViewWidth = width;
        }
    }

    /**
     * 初始化子项项
     */
    private void initItemsParams()
    {
        mLegendItems = new ArrayList<LegendItem>();
        mColors = new ArrayList<Integer>();
        mLabels = new ArrayList<String>();
        mAdapter=new MyAdapter(mLegendItems);
        setAdapter(mAdapter);
        setOnItemClickListener(mOnItemClickListener);
        if(isInEditMode()){
            mColors.add(Color.BLACK);
            mColors.add(Color.BLUE);
            mColors.add(Color.RED);
            mLabels.add("Black");
            mLabels.add("BLUE");
            mLabels.add("RED");
            updateLegendItems();
        }
    }

    public  void addItem(String label, int color){
        mLabels.add(label);
        mColors.add(color);
        LegendItem view = new LegendItem(mContext);
        view.setMarkerColor(color);
        view.setTextSize(mTextSize);
        view.setLabel(label);
        view.setTextColor(mTextColor);
        // The marker type is applied before the marker size, because setMarkerType resets the
        // marker to its default dimensions and would undo a custom size.
        view.setMarkerType(mMarkerType);
        if(mIsSetMarkerSize){
            view.setMarkerSize(mMarkerWidth, mMarkerHeight);
        }
        mLegendItems.add(view);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图例描述数组
     * @param labels 数组
     */
    void setLabels(ArrayList<String> labels)
    {
        if(labels == null){
            throw new NullPointerException("labels array is null");
        }
        // Keeps the caller's list itself, so later changes to it, and clear or remove here, affect
        // both.
        mLabels = labels;
        updateLegendItems();
    }

    /**
     * 设置图例颜色数组
     * @param colors 数组
     */
    void setColors(ArrayList<Integer> colors)
    {
        if(colors == null){
            throw new NullPointerException("colors array is null");
        }
        mColors = colors;
        updateLegendItems();
    }

    void setMarkerType(LegendItem.MarkerType type)
    {
        mMarkerType = type;
        updateLegendItems();
    }

    /**
     * 更新图例子项
     */
    private void updateLegendItems()
    {
        if(mColors == null || mLabels == null || mLegendItems == null){
            return;
        }
        // If there are fewer colors than labels, the items are left unchanged, since every label
        // needs a color at the same index. Extra colors are ignored.
        if(mColors.size() < mLabels.size()){
            return;
        }

        int countA = mLegendItems.size();
        int countB = mLabels.size();
        // Existing items are reused by position and new ones appended. With 2 items and 4 labels,
        // items 0 and 1 are restyled and items 2 and 3 are created.
        for(int i=0; i<countB; ++i){
            LegendItem view=null;
            if(i < countA){
                view = mLegendItems.get(i);
            }else{
                view = new LegendItem(mContext);
                mLegendItems.add(view);
            }
            view.setMarkerColor(mColors.get(i));
            view.setTextSize(mTextSize);
            view.setLabel(mLabels.get(i));
            view.setTextColor(mTextColor);
            view.setMarkerType(mMarkerType);
            if(mIsSetMarkerSize){
                view.setMarkerSize(mMarkerWidth, mMarkerHeight);
            }
        }

        // 移除多余LegendItem
        if(countB < countA){
            // Removing from the end keeps the remaining indices valid. With 5 items and 3 labels
            // it removes 4, then 3.
            for(int i=countA-1 ; i>=countB;--i){
                mLegendItems.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 图例项目点击事件
     * @param listener
     */
    void setOnLegendItemClickListener(OnLegendItemClickListener listener){
        mItemClickListener = listener;
    }

    /**
     * 选项点击监听器
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            if (mItemClickListener != null){
                mItemClickListener.onItemClicked(position);
            }
        }
    };

    //获取数据进行适配
    class MyAdapter extends BaseAdapter{
    	/**
    	 * The same list object as mLegendItems, which is never reassigned after initItemsParams,
    	 * so the adapter always sees the current items.
    	 */
    	private ArrayList<LegendItem> mViews;

        public MyAdapter (ArrayList<LegendItem> views){
        	mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position, not the LegendItem; the view itself comes from getView.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the stored item and ignores convertView, so each position always shows its
            // own LegendItem instance.
            return mViews.get(position);
        }
    }
}
