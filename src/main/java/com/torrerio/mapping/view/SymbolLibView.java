/*
 * A scrolling grid of map symbols, each cell showing a rendered icon with the symbol's name below
 * it and reporting taps to an optional listener. showSymbolGroup and showSymbols feed a list to
 * SymAdapter inside a lazily created RecyclerView. The span count comes either from rowOrCol or
 * from getRowOrCol, which fits cells into the layout size. The chained setters only store values.
 * Cell styling is read when view holders are created, and span and direction are read on each
 * showSymbols, so setters take effect through a later showSymbols or reloadView.
 */
package com.torrerio.mapping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerio.data.Symbol;
import com.torrerio.data.SymbolGroup;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 符号库视图
 */
public class SymbolLibView extends LinearLayout {
    /**
     * 0 asks getRowOrCol to derive the count from the layout size; any other value is used
     * directly as the GridLayoutManager span count.
     */
    private int rowOrCol = 0;//行数或者列数,0代表自适应
    private int orientation = RecyclerView.VERTICAL;//滚动方向
    private int textSize = 12;//文字尺寸
    private int textColor = Color.parseColor("#000000");//文字颜色
    private int imageSize = 50;//图像大小,单位:dp
    private int innerPadding = 5;//内边距,单位:dp
    private int itemPadding = 5;//item内边距,单位:dp
    private int itemMarginHorizontal = 3;//item左右外边距,单位:dp
    private int itemMarginVertical = 3;//item上下外边距,单位:dp
    private int itemBackgroundColor;//背景颜色
    private int itemClickHighLightColor;//点击高亮颜色
    private String text;
    private List<Symbol> mSymbolList = null;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by adapter position as a string, and replaced by an empty map on every showSymbols, so
     * icons are never reused across different lists.
     */
    private Map<String, SoftReference<Bitmap>> cache;
    private int maxEms = 5;
    private Context mContext;
    public RecyclerView mRecyclerView;
    public SymAdapter symAdapter;
    /**
     * These values equal RecyclerView.HORIZONTAL and RecyclerView.VERTICAL and the ordinals of
     * Orientation, so orientation can be compared with either.
     */
    private final int HORIZONTAL = 0;//水平布局
    private final int VERTICAL = 1;//竖直布局

    public SymbolLibView(Context context) {
        super(context);
        mContext = context;
        // -1 is MATCH_PARENT; setSize and getRowOrCol read these params later.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SymbolLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
    }

    public SymbolLibView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    /**
     * 设置规范化大小
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sizes scale by scaledDensity, so setSize(300, 200) at a scale of 2 gives 600 by 400
        // pixels.
        layoutParams.width = (int) (getResources().getDisplayMetrics().scaledDensity * width);
        layoutParams.height = (int) (getResources().getDisplayMetrics().scaledDensity * height);
        setLayoutParams(layoutParams);
    }

    /**
     * 动态添加了控件，刷新当前视图
     */
    public void reloadView() {
        // Nothing to redraw until a list has been shown once.
        if (mSymbolList == null) return;
        showSymbols(mSymbolList);
    }

    //根据情况确定行列数
    private int getRowOrCol() {
        // The params hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) unless setSize set a pixel size;
        // then the laid-out size is used, which is 0 before layout and gives 1 after the clamp.
        int layoutWidth = getLayoutParams().width < 0 ? getWidth() : getLayoutParams().width;
        int layoutHeight = getLayoutParams().height < 0 ? getHeight() : getLayoutParams().height;
        int res;
        float scale = getResources().getDisplayMetrics().scaledDensity;

        if (orientation == VERTICAL) {
            // Cell width is the wider of the image and the name label, whose width
            // textSize*(maxEms+1) must match the width onCreateViewHolder gives tvName. Example:
            // 12*(5+1)=72 beats 50, plus 2*3 margin gives 78; at scale 2 that is 156 px, so a 1080
            // px width yields 6 columns.
            float textWidth = textSize * (maxEms + 1);
            int realTextWidth = (int) (imageSize > textWidth ? imageSize : textWidth);
            res = layoutWidth / (int) ((realTextWidth + itemMarginHorizontal * 2) * scale);
        } else {
            // For horizontal scrolling, rows = height / cell height; with the defaults
            // (12+5+50+6)*2 = 146 px, so 800 px gives 5 rows.
            res = layoutHeight / (int) ((textSize + innerPadding + imageSize + itemMarginVertical * 2) * scale);
        }

        // GridLayoutManager needs a span count of at least 1.
        res = res > 0 ? res : 1;
        return res;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In adaptive mode the span count is fitted again once the laid-out size is known.
        if (rowOrCol == 0 && mRecyclerView != null) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(getRowOrCol());
        }
    }

    /**
     * 展示符号组中所有的符号
     */
    public void showSymbolGroup(SymbolGroup symbolGroup) {
        if (symbolGroup == null) return;
        List<Symbol> symbols = new ArrayList<>();
        for (int i = 0; i < symbolGroup.getCount(); i++) {
            symbols.add(symbolGroup.get(i));
        }
        showSymbols(symbols);
    }

    /**
     * 展示指定的符号
     */
    public void showSymbols(List<Symbol> symbols) {
        // Icons are cached by position, so the old cache must be dropped before a new list is
        // bound.
        cache = new HashMap<>();
        mSymbolList = symbols;
        // The RecyclerView and adapter are built on the first call only and replace any child
        // views; later calls reuse the adapter through setData.
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(mContext);
            removeAllViews();
            addView(mRecyclerView);
            mRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            symAdapter = new SymAdapter(mContext, symbols);
            mRecyclerView.setAdapter(symAdapter);
        } else {
            // The adapter keeps a copy of the list from its first call and copies new contents
            // into it, so mSymbolList and the adapter's list are different objects.
            symAdapter.setData(symbols);
        }
        // A new GridLayoutManager is installed on every call, so changes to rowOrCol, orientation
        // or sizes take effect here.
        int spanCount = 0;
        if (rowOrCol == 0) {
            spanCount = getRowOrCol();
        } else {
            spanCount = rowOrCol;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        gridLayoutManager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.scrollBy(0, 1);
    }

    /**
     * Binds symbols to cells built entirely in code and shares the outer view's fields and icon
     * cache.
     */
    private class SymAdapter extends RecyclerView.Adapter<SymAdapter.VH> {
        private List<Symbol> symbolList;
        private Context context;

        public SymAdapter(Context context, List<Symbol> symbols) {
            this.context = context;
            symbolList = new ArrayList<>(symbols);
        }

        public void setData(List<Symbol> symbols) {
            // The copy goes first because symbols may be the very list symbolList holds; clearing
            // it before copying would empty both.
            List<Symbol> tempList = new ArrayList<>();
            tempList.addAll(symbols);
            symbolList.clear();
            symbolList.addAll(tempList);
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frameLayout = new FrameLayout(context);
            float scale = getResources().getDisplayMetrics().scaledDensity;

            // Items get margins only across the scroll direction: left and right for HORIZONTAL,
            // top and bottom for VERTICAL.
            switch (orientation) {
                case HORIZONTAL:
                    frameLayout.setPadding((int) (itemMarginHorizontal * scale), 0, (int) (itemMarginHorizontal * scale), 0);
                    break;
                case VERTICAL:
                    frameLayout.setPadding(0, (int) (itemMarginVertical * scale), 0, (int) (itemMarginVertical * scale));
                    break;
            }
            frameLayout.setBackgroundColor(itemBackgroundColor);
            VH vh = new VH(context, frameLayout);

            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int) (imageSize * scale), (int) (imageSize * scale));

            // The label text set here is a placeholder; onBindViewHolder always replaces it with
            // the symbol's name.
            vh.tvName.setTextSize(textSize);
            vh.tvName.setTextColor(textColor);
            vh.tvName.setText(text);
            // Fixed width of maxEms+1 em in dp, matching the cell width assumed by getRowOrCol, so
            // long names are cut with an ellipsis.
            vh.tvName.setLayoutParams(new LinearLayout.LayoutParams((int) (textSize * (maxEms + 1) * scale), LinearLayout.LayoutParams.WRAP_CONTENT));
            vh.tvName.setPadding(0, (int) (innerPadding * scale), 0, 0);
            vh.tvName.setMaxEms(maxEms);
            vh.tvName.setEllipsize(TextUtils.TruncateAt.END);

            vh.ivIcon.setLayoutParams(ivParams);
            // backView lies over the icon and label, so its state drawable tints the whole cell
            // when selected or pressed.
            vh.backView.setBackground(createBackDrawable(itemBackgroundColor, itemClickHighLightColor));
            return vh;
        }

        @Override
        public void onBindViewHolder(VH vh, int position) {
            Symbol symbol = symbolList.get(position);

            // A SoftReference may be cleared by the garbage collector, so a missing entry and a
            // cleared reference both lead to redrawing.
            SoftReference<Bitmap> softReference = cache.get("" + position);
            Bitmap bitmap = null;
            if (softReference != null)
                bitmap = softReference.get();
            if (bitmap == null) {
                // Icons are always drawn at a fixed 100 by 100 pixels; the ImageView sizes them to
                // imageSize dp.
                bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                symbol.draw(bitmap, new com.torrerio.data.Color(itemBackgroundColor));
                cache.put("" + position, new SoftReference<>(bitmap));
            }

            vh.ivIcon.setImageBitmap(bitmap);
            vh.tvName.setText(symbol.getName());
            // A new listener is set on each bind, so a recycled cell always reports the symbol now
            // bound to it.
            vh.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(symbol);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return symbolList.size();
        }

        public class VH extends RecyclerView.ViewHolder {
            public ImageView ivIcon;
            public TextView tvName;
            public View backView;

            public VH(Context context, FrameLayout frameLayout) {
                super(frameLayout);
                // Icon above name, centred in a vertical LinearLayout that fills the FrameLayout.
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(linearParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(VERTICAL);

                ivIcon = new ImageView(context);
                tvName = new TextView(context);
                tvName.setMaxLines(1);
                tvName.setGravity(Gravity.CENTER);

                linearLayout.addView(ivIcon);
                linearLayout.addView(tvName);

                backView = new View(context);
                backView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                frameLayout.addView(linearLayout);
                // Added last so it is drawn on top of the content.
                frameLayout.addView(backView);

            }
        }

        //动态构建drawable
        private StateListDrawable createBackDrawable(int backgroundColor, int highLightColor) {
            ColorDrawable colorDrawable1, colorDrawable2;
            // 0 is the field's default, meaning no highlight colour was set, so one is derived
            // from the background.
            if (highLightColor == 0) {
                com.torrerio.data.Color color = new com.torrerio.data.Color(backgroundColor);

                // Near-white means red above 200 and green and blue within 10 of it, e.g.
                // 240,240,240; a translucent grey overlay is used there and a translucent white
                // one otherwise, so the highlight stays visible.
                if (color.getR() > 200 && Math.abs(color.getR() - color.getG()) < 10 && Math.abs(color.getR() - color.getB()) < 10) {//如果背景色接近白色
                    com.torrerio.data.Color color1 = new com.torrerio.data.Color(153, 153, 153, 125);
                    colorDrawable1 = new ColorDrawable(color1.getRGBA());
                } else {//如果背景色不接近白色
                    com.torrerio.data.Color color1 = new com.torrerio.data.Color(255, 255, 255, 125);
                    colorDrawable1 = new ColorDrawable(color1.getRGBA());
                }
            } else {//如果指定了高亮色
                colorDrawable1 = new ColorDrawable(highLightColor);
            }
            colorDrawable2 = new ColorDrawable(Color.parseColor("#00000000"));
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable picks the first matching entry, so selected and pressed must come
            // before enabled and the empty catch-all, or the highlight would never show.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, colorDrawable1);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, colorDrawable1);
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, colorDrawable2);
            stateListDrawable.addState(new int[]{}, colorDrawable2);
            return stateListDrawable;
        }
    }

    //    体现在滑动的方向
    public enum Orientation {
        /**
         * The ordinal of each constant becomes the orientation value, so their order must stay
         * HORIZONTAL, VERTICAL.
         */
        HORIZONTAL,//水平布局
        VERTICAL//竖直布局
    }

    public interface OnItemClickListener {
        void onClick(Symbol symbol);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public int getItemMarginHorizontal() {
        return itemMarginHorizontal;
    }

    /**
     * 设置单个Item的左右外间距
     */
    public void setItemMarginHorizontal(int itemMarginHorizontal) {
        this.itemMarginHorizontal = itemMarginHorizontal;
    }

    public int getItemMarginVertical() {
        return itemMarginVertical;
    }

    /**
     * 设置单个Item的上下外间距
     */
    public void setItemMarginVertical(int itemMarginVertical) {
        this.itemMarginVertical = itemMarginVertical;
    }


    /**
     * 设置显示符号的行数或列数
     */
    public SymbolLibView setRowOrCol(int rowOrCol) {
        this.rowOrCol = rowOrCol;
        return this;
    }

    /**
     * 设置显示符号库的方向
     */
    public SymbolLibView setScrollDirection(Orientation direction) {
        // Maps the enum to 0 or 1 through its ordinal, the same values RecyclerView uses.
        this.orientation = direction.ordinal();
        return this;
    }

    /**
     * 设置文字显示的尺寸
     */
    public SymbolLibView setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 设置文字的颜色
     */
    public SymbolLibView setTextColor(com.torrerio.data.Color color) {
        // Only the RGB part is kept, as for the background colour; the highlight colour below
        // keeps alpha through getRGBA.
        this.textColor = color.getRGB();
        return this;
    }

    /**
     * 设置背景色(不包含透明度)
     */
    public SymbolLibView setBackgroundColor(com.torrerio.data.Color color) {
        this.itemBackgroundColor = color.getRGB();
        return this;
    }

    /**
     * 设置点击的高亮色
     */
    public void setHighLightColor(com.torrerio.data.Color color) {
        // Not chainable, unlike the other setters. A stored 0 makes createBackDrawable derive a
        // colour from the background instead.
        this.itemClickHighLightColor = color.getRGBA();
    }


    /**
     * 设置图片的大小的dp值
     *
     * @param imageSize 单位:dp
     */
    public SymbolLibView setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    /**
     * 设置文字
     */
    public SymbolLibView setText(String text) {
        this.text = text;
        return this;
    }

    public SymbolLibView setInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        return this;
    }

    @Deprecated
    public SymbolLibView setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
        return this;
    }
}
