/*
 * RecyclerView that caps its measured width and height at optional maxWidth and maxHeight
 * attributes.
 */
package com.torrerio.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerio.rnsupermap.R;

public class MaxHeightRecyclerView extends RecyclerView {
  private int mMaxHeight;
  private int mMaxWidth;

  /**
   * This constructor skips initialize, so both limits stay 0 and no cap applies.
   */
  public MaxHeightRecyclerView(Context context) {
    super(context);
  }

  public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context, attrs);
  }

  private void initialize(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

    // getLayoutDimension also accepts match_parent and wrap_content, which come back as negative
    // constants. They fail the > 0 checks in onMeasure and so impose no cap. A missing attribute
    // keeps 0.
    mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);
    mMaxWidth = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxWidth, mMaxWidth);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int heightSpec = heightMeasureSpec;
    // A positive limit replaces the parent's spec entirely with AT_MOST limit. With a parent spec
    // of EXACTLY 800 and maxHeight 500, the list measures to at most 500 px, shrinking to its
    // content if that is smaller.
    if (mMaxHeight > 0) {
      heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
    }

    int widthSpec = widthMeasureSpec;
    if (mMaxWidth > 0) {
      widthSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
    }

    super.onMeasure(widthSpec, heightSpec);
  }

}
