/*
 * Shows legend entries as a grid in which each cell pairs a bitmap with its caption. Legend passes
 * a new item list through setLegendItems, which stores it and posts a new LegendAdapter to the
 * handler's thread; the adapter reads the stored list each time it builds or rebinds a cell. Size,
 * colour and orientation settings are only read when a cell is built, so changing them affects
 * only cells built afterward.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
* 显示与控制图例的View
*/
public class LegendView extends GridView {
    // 图例的行列样式
    public int mOrientation = 0;
    private int mTextColor;
    private int mTextSize;
    private int mRowWidth;
    private int mRowHeight;

    
    
    private Context mContext;

    // 用来存储图例的容器
    private Vector<LegendItem> vtLegendRes = new Vector<LegendItem>();

    // handler 把更新图例的任务添加到主线程环境中
    private Handler mHandler = new Handler();

    public LegendView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    // 初始化
    private void initView() {
        setClickable(false);
        mTextColor = Color.BLACK;
        mRowHeight = 30;
        mRowWidth = 30;
        mTextSize = 15;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        
        // The default 30 dp rows become pixels here; density 2.0 gives 60 pixels. setRowHeight and
        // setRowWidth take pixels directly.
        mRowHeight = (int) (mRowHeight * dm.density);
        mRowWidth = (int) (mRowWidth * dm.density);
        
    }

    /**
     * One grid cell: an image sized mRowWidth by mRowHeight followed by a caption text view.
     */
    private class LegendListItem extends LinearLayout {
        ImageView imgLegend;
        TextView txtLegend;

        public LegendListItem(Context context) {
            super(context);
            initItem(context);
        }

        private void initItem(Context context) {
            setOrientation(LinearLayout.HORIZONTAL);

            // Inside this class setOrientation resolves to LinearLayout's method, not
            // LegendView's; 0 puts the text to the right of the image, any other value puts it
            // below.
            if(mOrientation==0)
            {
                setOrientation(LinearLayout.HORIZONTAL);
            }
            else
            {
                setOrientation(LinearLayout.VERTICAL);
            }

            setGravity(Gravity.CENTER_VERTICAL);
            imgLegend = new ImageView(context);
            addView(imgLegend, mRowWidth, mRowHeight);
            txtLegend = new TextView(context);
            txtLegend.setTextColor(mTextColor);
            // mTextSize is applied as dip, unlike the row sizes, which are used as pixels here.
            txtLegend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            txtLegend.setGravity(Gravity.CENTER_VERTICAL);
            addView(txtLegend,LayoutParams.WRAP_CONTENT,mRowHeight);
        }
    }

    // 设置图例
    void setLegendItems(Vector<LegendItem> vtLegendRes) {
        // The list is stored by reference, so later changes to the same Vector show up when cells
        // are rebound.
        this.vtLegendRes = vtLegendRes;
        create();
    }

    // 设置图例高度
    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
    }

    // 设置图例宽度
    public void setRowWidth(int rowWidth) {
        mRowWidth = rowWidth;
    }

    // 设置文本颜色
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    // 设置文本大小
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    // 创建图例
    public void create() {
        // Posted so that setAdapter runs on the handler's thread whatever thread calls create; a
        // fresh adapter makes the grid rebuild from the current list.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setAdapter(new LegendAdapter());
            }
        });
    }

    /**
     * @brief 设置图例横放还是竖放
     * @param orientation 0:横放 其他：竖放
     */
    public void setOrientation(int orientation){
        mOrientation=orientation;
    }

    // 用于适配 图例控件显示对象
    public class LegendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            if (vtLegendRes != null) {
                return vtLegendRes.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through getItem; getView reads vtLegendRes directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            public TextView legendText = null;
            public ImageView legendImage = null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            Holder holder;
            // New cells cache their child views in a Holder tag; recycled cells reuse it, so they
            // keep the size and orientation they were built with.
            if (convertView == null) {
                LegendListItem it = new LegendListItem(mContext);
                v = it;
                holder = new Holder();
                holder.legendText = it.txtLegend;
                holder.legendImage = it.imgLegend;
                v.setTag(holder);
            }

            else {
                v = convertView;
                holder = (Holder) v.getTag();
            }

            String strName = vtLegendRes.get(position).getCaption();//名字
            // The padding is 8 raw pixels, not scaled by density.
            holder.legendText.setPadding(8,0,0,0);//设置TextView左边偏移8个像素
            holder.legendText.setText(strName);
            Bitmap bitmap = vtLegendRes.get(position).getBitmap();//图片
            holder.legendImage.setImageBitmap(bitmap);

            return v;
        }

    }
}
