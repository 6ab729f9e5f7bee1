/*
 * Draws an AR album panel: a horizontal strip of photos with their names and times, shown as a
 * Sceneform view renderable. draw() inflates the layout and fills a ChartView from the element's
 * photo and time lists. It then builds the renderable asynchronously, and once it is ready it
 * styles the panel, attaches it and sets it up. The panel background is a rounded GradientDrawable
 * built from the element's left-side color, opacity and border. Each style setter writes the new
 * value into mARElement first, then rebuilds the drawable from the element, so the view and the
 * stored style stay in step.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARAlbum;
import com.torrerio.data.ARElementStyle;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;
import java.util.List;

public class ARAlbumRender extends ARPOIRender {

    /**
     * Created in getView(); setColor, setLineColor and setTimeColor use it, so draw() must have
     * run first.
     */
    private ChartView chartView;
    /**
     * One flag per photo, handed to chartView; getView appends one false entry for each photo.
     */
    private List<Boolean> select = new ArrayList<Boolean>();
    private List<String> imagePath = new ArrayList<String>();
    private List<String> name = new ArrayList<String>();
    private List<Integer> time = new ArrayList<Integer>();
    /**
     * Root of the inflated album layout; stays null until getView runs, and every background and
     * visibility setter writes to it.
     */
    private RelativeLayout layout_2;

    public ARAlbumRender(Context context, ARControl ARControl, ARAlbum Element) {
        super(context, ARControl, Element);
        // Sets the dp-to-meter ratio used by the DpToMetersViewSizer in draw().
        DP_PER_METERS = 1000;
    }

    /**
     * Sizes the root layout from the photo count: each photo gets a 150dp slot plus 80dp in total,
     * so 3 photos give dp2px(150)*3 + dp2px(80) wide by dp2px(120)*3 high.
     */
    private void getView() {
        // The lists must be filled before the width is computed and before they are handed to
        // chartView.
        initLoadManager();
        int width = imagePath.size() * dp2px(150) + dp2px(80);
        int height = dp2px(120) * 3;
        layout_2 = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_album, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        layout_2.setLayoutParams(params);
        select.clear();
        for (int i = 0; i < imagePath.size(); i++) {
            select.add(false);
        }
        chartView = layout_2.findViewById(R.id.chartview);
        chartView.setSelect(select);
        chartView.setImagePath(imagePath);
        chartView.setImageName(name);
        chartView.setImageTime(time);
        chartView.setARControl(mARControl);
        // Interval and image size are both 150dp, which matches the per-photo slot used for the
        // width above.
        chartView.setInterval(dp2px(150));
        chartView.setImageSize(dp2px(150));
        chartView.setLineColor(mARElement.getAlbumLineColor());
        chartView.setTimeColor(mARElement.getAlbumTimeColor());
        if (mARElement.getAlbumTextColor().equals("#FFFFFF")) {
            // 白色标题替换为默认的红色
            chartView.setTitleColor("#B30000");
        } else {
            chartView.setTitleColor(mARElement.getAlbumTextColor());
        }
        // Touches on the panel go to this render's own touch handler.
        layout_2.setOnTouchListener(this);
    }

    /**
     * Copies the element's photo paths into imagePath, derives a display name from each path and
     * takes the matching time by the same index, so getTimes() must have at least as many entries
     * as getPhotos().
     */
    private void initLoadManager() {
        imagePath.clear();
        name.clear();
        time.clear();
        for (int i = 0; i < mARElement.getPhotos().size(); i++) {
            imagePath.add(mARElement.getPhotos().get(i));
            // The name is the text between the last "/" and the last ".", e.g.
            // "/sdcard/a/img_01.jpg" gives "img_01"; each path must have an extension after its
            // last slash.
            name.add(mARElement.getPhotos().get(i).substring(mARElement.getPhotos().get(i).lastIndexOf("/") + 1, mARElement.getPhotos().get(i).lastIndexOf(".")));
            time.add(mARElement.getTimes().get(i));
        }
    }

    @Override
    public void draw() {
        super.draw();
        // The panel is only built on API 24 (N) or higher; on older devices layout_2 stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getView must come first because the builder needs layout_2.
            getView();
            ViewRenderable.builder()
                    .setView(mContext, layout_2)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(viewRenderable -> createAlbumView(viewRenderable));
        }
    }

    private void createAlbumView(ViewRenderable renderable) {
        // Styles the layout before the renderable is attached.
        updateStyle();
        attachToNode(renderable);
        initForm();
    }

    @Override
    void updateStyle() {
        // Reads the layer style's fill color and opacity, but the background color is then
        // overwritten by the element's left color and left opacity.
        final ARElementStyle style = mARElement.getLayer().getStyle();
        double fillOpacity = style.getFillOpacity();

        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(style.getFillColor(), fillOpacity));
        String leftCor = mARElement.getLeftColor();
        String rightCor = mARElement.getRightColor();
        double Leftop = mARElement.getLeftOpacity();
        double Rightop = mARElement.getRightOpacity();
        fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(leftCor, Leftop));
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(fillColor);
        // Corner radius 15 and the left border width and color give the same drawable that every
        // left-side setter below rebuilds.
        gDrawable.setCornerRadius(15);
        gDrawable.setStroke(mARElement.getLeftBorderWidth(), Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gDrawable);
        }
        // inBounds, an inherited field, decides whether the panel is shown.
        if (!inBounds) {
            layout_2.setVisibility(View.INVISIBLE);
        } else {
            layout_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFillColorL(String fillColor) {
        // Stored first so later style rebuilds keep the new color; the current left opacity is
        // merged into it.
        mARElement.setLeftColor(fillColor);

        int fillColorR = Color.parseColor(ColorUtils.getOpaqueColorString(fillColor, mARElement.getLeftOpacity()));
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(fillColorR);
        gDrawable.setCornerRadius(15);
        gDrawable.setStroke(mARElement.getLeftBorderWidth(), Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gDrawable);
        }
    }

    @Override
    public void setOpacityL(double opacity) {
        // The same background rebuild as setFillColorL, using the stored left color with the new
        // opacity.
        mARElement.setLeftOpacity(opacity);

        int fillColorR = Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), opacity));
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(fillColorR);
        gDrawable.setCornerRadius(15);
        gDrawable.setStroke(mARElement.getLeftBorderWidth(), Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gDrawable);
        }
    }


    @Override
    public void setBorderColorL(String borderColor) {
        // Rebuilds the background with the unchanged fill so that only the stroke color changes.
        mARElement.setLeftBorderColor(borderColor);
        int fillColorR = Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), mARElement.getLeftOpacity()));
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(fillColorR);
        gDrawable.setCornerRadius(15);
        gDrawable.setStroke(mARElement.getLeftBorderWidth(), Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gDrawable);
        }
    }


    @Override
    public void setBorderWidthL(int borderWidth) {
        // Stroke width is applied as given to GradientDrawable.setStroke, with the current fill
        // and border color.
        mARElement.setLeftBorderWidth(borderWidth);
        int fillColorR = Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), mARElement.getLeftOpacity()));
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(fillColorR);
        gDrawable.setCornerRadius(15);
        gDrawable.setStroke(mARElement.getLeftBorderWidth(), Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gDrawable);
        }
    }

    /**
     * Title, line and time color setters update the live ChartView and the element together, so a
     * later draw() uses the same colors.
     */
    @Override
    public void setColor(String color) {
        chartView.setTitleColor(color);
        mARElement.setAlbumTextColor(color);
    }

    @Override
    public void setLineColor(String color) {
        chartView.setLineColor(color);
        mARElement.setAlbumLineColor(color);
    }

    @Override
    public void setTimeColor(String color) {
        chartView.setTimeColor(color);
        mARElement.setAlbumTimeColor(color);
    }
}
