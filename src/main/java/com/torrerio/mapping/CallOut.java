/*
 * Builds an Android map bubble. It holds a LinearLayout body with a two-colour gradient background
 * and a 20dp triangular pointer bitmap, placed on the side chosen by CalloutAlignment. Every
 * setter that changes content, style, colours or customize mode calls initLayout, which clears and
 * rebuilds the whole child tree. In customize mode only the content view is shown, with no
 * background, padding or pointer, and the pointer bitmap is recycled. The x/y location is only
 * stored for callers and plays no part in layout.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * @ClassName: CallOut
 * @Description: CallOut,气泡对象，显示地图上的点对象信息的气泡对象。<br>
 *               气泡可以自定义样式，自定义箭头的位置，自定义视图，自定义背景色。
 */
public class CallOut extends RelativeLayout {
	private Context mContext = null;
	private View mContectView = null;
	// 背景渐变色
	int backgoundStartColor = Color.rgb(79, 79, 79);
	/**
	 * Pointers on the top or left of the body are filled with the start colour and those on the
	 * bottom or right with the end colour, so the pointer matches the gradient edge it touches.
	 */
	int backgoundEndColor = Color.rgb(19, 19, 19);
	// 箭头样式
	private CalloutAlignment mStyle = CalloutAlignment.BOTTOM;
	private LinearLayout mainLayout;
	/**
	 * Created once and redrawn on every default rebuild. It is recycled in customize mode and in
	 * dispose, after which drawPointer creates a new one when needed.
	 */
	private Bitmap bmpPointer = null;
	// 是否是自定义背景
	private boolean isCustomize = false;

	// 气泡位置
	private double currentLocationX;
	private double currentLocationY;

	/**
	 * @Description 构造函数<br>
	 *            创建气泡<br>
	 * @param context
	 */
	public CallOut(Context context) {
		super(context);
		mContext = context;
		// 气泡布局
		mainLayout = new LinearLayout(mContext);

		// The constructor builds the layout immediately, using the default placeholder view
		// because no content view is given.
		initLayout();
	}

	/**
	 * @Description 构造函数<br>
	 *            创建气泡<br>
	 * @param context
	 *            上下文
	 * @param view
	 *            用于自定义的视图
	 */
	public CallOut(Context context, View view) {
		super(context);
		mContext = context;
		mContectView = view;
		mainLayout = new LinearLayout(mContext);
		initLayout();
	}

	/**
	 * @Description 设置自定义的视图
	 * @param view
	 */
	public void setContentView(View view) {
		// Replacing the content triggers a full rebuild with the current style and colours.
		mContectView = view;
		initLayout();
	}

	/**
	 * px dp之间的转换
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Converts dp to pixels by density and truncates. At density 2.0, dp2px(20) gives 40; at
		// density 1.5, dp2px(5) gives 7.5, truncated to 7.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * @Description 初始化布局
	 * @return True 初始化成功 False 初始化失败
	 */
	private boolean initLayout() {
		// Both containers are emptied first because Android refuses to add a View that still has a
		// parent. Without this, re-adding mContectView or mainLayout on a rebuild would throw.
		this.removeAllViews();
		mainLayout.removeAllViews();
		// 设置内容
		if (mContectView == null) {
			// 设置内容为默认视图
			if (!defaultView()) {
				return false;
			}

		} else {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mContectView.setLayoutParams(params);
			mainLayout.addView(mContectView);
		}
		// 是自定义布局还是默认布局
		if (isCustomize) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Customize mode strips the default gradient and padding so only the caller's view
			// shows. The unused pointer bitmap is freed here.
			mainLayout.setBackgroundDrawable(null);
			mainLayout.setPadding(0, 0, 0, 0);
			this.addView(mainLayout, layoutParams);
			if (bmpPointer != null) {
				bmpPointer.recycle();
				bmpPointer = null;
			}
		} else {
			// 加载默认布局
			defaultLayout();

		}
		return true;
	}

	/**
	 * @Description 绘制箭头
	 */
	private void drawPointer() {
		// 箭头大小是正方形20dp*20dp
		if (bmpPointer == null) {
			// The bitmap is a square of 20dp per side and is reused across style changes.
			bmpPointer = Bitmap.createBitmap(dp2px(20), dp2px(20), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bmpPointer);
		// Clears it to transparent so the previous style's triangle does not remain under the new
		// one.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		Path path = new Path();
		// Each path is a triangle whose tip is on the bitmap's outer side and whose base lies
		// along the side touching the body. For BOTTOM the points (0,0), (10,10) and (20,0) in dp
		// become (0,0), (20,20) and (40,0) at density 2, with the tip pointing down at the centre.
		switch (mStyle) {
		case LEFT_TOP: // 左上
			path.moveTo(0, dp2px(10));
			path.lineTo(dp2px(5), dp2px(20));
			path.lineTo(dp2px(20), dp2px(20));
			paint.setColor(backgoundStartColor);
			break;
		case TOP: // 上
			path.moveTo(dp2px(10), dp2px(10));
			path.lineTo(0, dp2px(20));
			path.lineTo(dp2px(20), dp2px(20));
			paint.setColor(backgoundStartColor);
			break;
		case RIGHT_TOP: // 右上
			path.moveTo(dp2px(20), dp2px(10));
			path.lineTo(dp2px(15), dp2px(20));
			path.lineTo(0, dp2px(20));
			paint.setColor(backgoundStartColor);
			break;
		case LEFT: // 左
			path.moveTo(dp2px(20), 0);
			path.lineTo(dp2px(10), dp2px(10));
			path.lineTo(dp2px(20), dp2px(20));
			paint.setColor(backgoundStartColor);
			break;
		case RIGHT: // 右
			path.moveTo(0, 0);
			path.lineTo(dp2px(10), dp2px(10));
			path.lineTo(0, dp2px(20));
			paint.setColor(backgoundEndColor);
			break;
		case LEFT_BOTTOM: // 左下
			path.moveTo(dp2px(5), 0);
			path.lineTo(dp2px(20), 0);
			path.lineTo(0, dp2px(10));
			paint.setColor(backgoundEndColor);
			break;
		case BOTTOM: // 下
			path.moveTo(0, 0);
			path.lineTo(dp2px(10), dp2px(10));
			path.lineTo(dp2px(20), 0);
			paint.setColor(backgoundEndColor);
			break;
		case RIGHT_BOTTOM: // 右下
			path.moveTo(0, 0);
			path.lineTo(dp2px(15), 0);
			path.lineTo(dp2px(20), dp2px(10));
			paint.setColor(backgoundEndColor);
			break;

		// CENTER reaches this branch, so no triangle is drawn and the bitmap stays fully
		// transparent.
		default:
			break;
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * @Description 默认视图
	 * @return True 初始化成功 False 初始化失败
	 */
	private boolean defaultView() {

		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;

		// These sizes are raw pixels, not passed through dp2px; the placeholder is an empty
		// ImageView of 120 by 40 pixels.
		p1.height = 40;
		p1.width = 120;
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(p1);
		mainLayout.addView(imageView);

		return true;
	}

	/**
	 * @Description 默认布局
	 */
	private void defaultLayout() {
		// Ids 250 (body) and 251 (pointer) let the RelativeLayout rules below place each view
		// relative to the other.
		mainLayout.setId(250);
		mainLayout.setPadding(5, 5, 5, 5);

		GradientDrawable drawableMain;
		// Left and right pointers use a horizontal gradient so their fill colour matches the edge
		// they join; all other styles use a vertical gradient.
		switch (mStyle) {
		case LEFT_TOP: // 左上
		case TOP: // 上
		case RIGHT_TOP: // 右上
		case LEFT_BOTTOM: // 左下
		case BOTTOM: // 下
		case RIGHT_BOTTOM: // 右下
			drawableMain = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { backgoundStartColor, backgoundEndColor });
			break;
		case LEFT:// 左
		case RIGHT:// 右
			drawableMain = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[] { backgoundStartColor, backgoundEndColor });
			break;
		default:
			drawableMain = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { backgoundStartColor, backgoundEndColor });
			break;
		}
		mainLayout.setBackgroundDrawable(drawableMain);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Negative margins pull the body one pixel outward on each side.
		p1.setMargins(-1, -1, -1, -1);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageView = new ImageView(mContext);
		imageView.setId(251);
		drawPointer();
		// For top and left styles the pointer is added first and the body is placed below it or to
		// its right using id 251. For bottom and right styles the body is added first and the
		// pointer is placed using id 250.
		switch (mStyle) {
		case LEFT_TOP: // 左上
			p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			p1.addRule(RelativeLayout.BELOW, 251);
			p1.addRule(RelativeLayout.ALIGN_LEFT, 251);
			this.addView(mainLayout, p1);
			break;
		case TOP: // 上
			p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			p1.addRule(RelativeLayout.BELOW, 251);
			this.addView(mainLayout, p1);
			break;
		case RIGHT_TOP: // 右上
			p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			p1.addRule(RelativeLayout.BELOW, 251);
			p1.addRule(RelativeLayout.ALIGN_RIGHT, 251);
			this.addView(mainLayout, p1);
			break;
		case LEFT: // 左
			p2.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			p1.addRule(RelativeLayout.RIGHT_OF, 251);
			this.addView(mainLayout, p1);

			break;
		case RIGHT: // 右
			this.addView(mainLayout, p1);
			p2.addRule(RelativeLayout.CENTER_VERTICAL);
			p2.addRule(RelativeLayout.RIGHT_OF, 250);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);

			break;
		case LEFT_BOTTOM: // 左下
			this.addView(mainLayout, p1);
			p2.addRule(RelativeLayout.ALIGN_LEFT, 250);
			p2.addRule(RelativeLayout.BELOW, 250);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			break;
		case BOTTOM: // 下
			this.addView(mainLayout, p1);
			p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p2.addRule(RelativeLayout.BELOW, 250);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);

			break;
		case RIGHT_BOTTOM: // 右下
			this.addView(mainLayout, p1);
			p2.addRule(RelativeLayout.ALIGN_RIGHT, 250);
			p2.addRule(RelativeLayout.BELOW, 250);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);
			break;
		// For CENTER the pointer is transparent, because drawPointer draws nothing for it, and its
		// ImageView is still added below the body.
		case CENTER: // 居中
			this.addView(mainLayout, p1);
			p2.addRule(RelativeLayout.CENTER_IN_PARENT);
			p2.addRule(RelativeLayout.BELOW, 250);
			imageView.setImageBitmap(bmpPointer);
			this.addView(imageView, p2);

			break;

		default:
			break;
		}

	}

	/**
	 *
	 * @Description 设置箭头样式并重新初始化布局
	 */
	public void setStyle(CalloutAlignment mStyle) {
		// Changing the style rebuilds the layout, which redraws the pointer with its new shape and
		// colour.
		this.mStyle = mStyle;
		initLayout();
	}

	/**
	 *
	 * @Description 获取当前样式
	 * @return 当前样式
	 */
	public CalloutAlignment getStyle() {
		return mStyle;
	}

	/**
	 * @Description 设置背景渐变色
	 * @param startColor
	 *            渐变色开始颜色
	 * @param endColor
	 *            渐变色结束颜色
	 */
	public void setBackground(int startColor, int endColor) {
		// New colours take effect through the rebuild, which sets both the body gradient and the
		// pointer fill.
		backgoundStartColor = startColor;
		backgoundEndColor = endColor;
		initLayout();
	}

	/**
	 * @Description 设置是否自定义气泡布局
	 * @param isCusomize
	 *            True 用户自定义气泡布局 False 默认气泡布局
	 */
	public void setCustomize(boolean isCusomize) {
		this.isCustomize = isCusomize;
		initLayout();
	}

	/**
	 * Only stores the pair; nothing in this class moves the view to match it.
	 */
	public void setLocation(double x, double y) {
		currentLocationX = x;
		currentLocationY = y;
	}

	public double getLocationX() {
		return currentLocationX;
	}

	public double getLocationY() {
		return currentLocationY;
	}

	/**
	 * @Description 释放资源
	 */
	public void dispose() {
		// Releases only the pointer bitmap and leaves the child views in place. The pointer view
		// (id 251) lets go of it first, so a callout still shown draws no recycled bitmap. A later
		// default rebuild allocates a new bitmap.
		if (bmpPointer != null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getId() == 251) {
					((ImageView) getChildAt(i)).setImageBitmap(null);
				}
			}
			bmpPointer.recycle();
			bmpPointer = null;
		}
	}

	/**
	 * @Description 释放资源
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Does the same cleanup as dispose, in case dispose was never called.
		if (bmpPointer != null) {
			bmpPointer.recycle();
			bmpPointer = null;
		}
		super.finalize();
	}

}
