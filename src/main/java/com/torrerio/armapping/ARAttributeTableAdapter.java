/*
 * Shows key/value rows in a RecyclerView, one row per RowItem. Every row uses the same font color,
 * font size and background color. By default the background is white, the font black and the font
 * size -1; the second constructor or the setters change these. onBindViewHolder reads the current
 * values each time it binds, so a setter changes only rows bound after the call. getItemCount
 * treats a null list as empty.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerio.rnsupermap.R;

import java.util.ArrayList;

class ARAttributeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<RowItem> mData = new ArrayList<>();
    /**
     * Stored width and height; neither onCreateViewHolder nor onBindViewHolder applies them to the
     * rows.
     */
    int mWidth, mHeight;
    private int backgroundColor = Color.parseColor("#FFFFFF");
    private int fontColor = Color.parseColor("#000000");
    /**
     * Passed unchanged to TextView.setTextSize on every bind, including the default -1.
     */
    private float fontSize = -1;

    public static class RowItem {
        private String key;
        private String value;

        public RowItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mKeyText;
        public TextView mValueText;

        public RowViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ar_attribute_tablet_item);
            mKeyText = (TextView) itemView.findViewById(R.id.ar_attribute_tablet_item_key);
            mValueText = (TextView) itemView.findViewById(R.id.ar_attribute_tablet_item_value);
        }
    }

    /**
     * 构造函数
     */
    public ARAttributeTableAdapter(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    /**
     * 支持背景色，字体大小和颜色的传入
     */
    public ARAttributeTableAdapter(Context context, int width, int height, int backgroundColor,
                                    int fontColor, float fontSize) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
    }

    public void setData(ArrayList<RowItem> data) {
        // Takes the caller's list as is; null is allowed and gives zero rows.
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ar_attribute_table_row, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder rowViewHolder = (RowViewHolder) holder;
        // Tags the row with its position at bind time.
        rowViewHolder.itemView.setTag(position);

        // 设置 Key 和 Value
        RowItem item = mData.get(position);
        rowViewHolder.mKeyText.setText(item.key);
        rowViewHolder.mValueText.setText(item.value);

        // 设置字体颜色
        rowViewHolder.mKeyText.setTextColor(fontColor);
        rowViewHolder.mValueText.setTextColor(fontColor);

        // 设置字体大小
        rowViewHolder.mKeyText.setTextSize(fontSize);
        rowViewHolder.mValueText.setTextSize(fontSize);

        // 设置 layout 背景色
        rowViewHolder.mLayout.setBackgroundColor(backgroundColor);

        // 设置 Key 和 Value 的背景色
        rowViewHolder.mKeyText.setBackgroundColor(backgroundColor);
        // Background is set on the layout and both texts, so no part of the item's own background
        // shows through.
        rowViewHolder.mValueText.setBackgroundColor(backgroundColor);
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        // Does not refresh bound rows; the new color appears when rows are bound again.
        this.fontColor = fontColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
