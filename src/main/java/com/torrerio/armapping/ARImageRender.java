/*
 * Shows a local image file as a floating panel in the AR scene. draw() builds a LinearLayout that
 * wraps an ImageView and hands it to Sceneform as a ViewRenderable. When that finishes,
 * createImageView fills the view, applies the style, attaches the renderable to the node and sets
 * rotation from EXIF plus a fixed scale. updateStyle sizes the view from the decoded bitmap and
 * draws the border, so imageView, layout and img must all be set before it runs.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARMedia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片增强现实显示对象。
 */
public class ARImageRender extends ARPOIRender {
    /**
     * Created by getView on each draw and then filled and styled by createImageView and
     * updateStyle.
     */
    private ImageView imageView;
    private LinearLayout layout;
    /**
     * Decoded from the file even when the file is a GIF, because updateStyle takes the view size
     * from its width and height.
     */
    Bitmap img;

    public ARImageRender(Context context, ARControl arControl, ARMedia element) {
        super(context, arControl, element);
    }


    /**
     * Creates a new view pair on every call, replacing any earlier imageView and layout.
     */
    private LinearLayout getView() {
        imageView = new ImageView(mContext);
        layout = new LinearLayout(mContext);
        layout.addView(imageView);
        return layout;
    }

    @Override
    public void draw() {
        super.draw();
        // Below API level N, only super.draw() runs and no image panel is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Must run before setView, which reads the layout field this call assigns.
            getView();
            ViewRenderable.builder().setView(mContext, layout)
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build().thenAccept(renderable -> {
                // Runs asynchronously once the renderable is built, so all image loading and
                // styling happens after draw() has returned.
                createImageView(renderable);
            });
        }

    }

    private void createImageView(ViewRenderable renderable) {
        try {
            String aRContent = ((ARMedia) mARElement).getARContent();
            img = getLocalBitmap(aRContent);
            // The extension check ignores case, so both ".GIF" and ".gif" go to Glide, which can
            // animate them; disk caching is turned off for that load.
            if (aRContent.toLowerCase().endsWith(".gif")) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mContext).load(aRContent).apply(requestOptions).into(imageView);
            } else {
                imageView.setImageBitmap(img);
            }
            // 从图片的 EXIF 信息中读取拍照时记录的旋转角度。
            ExifInterface ei = new ExifInterface(aRContent);
            // The style is applied before the renderable is attached and before the EXIF rotation
            // is read.
            updateStyle();
            attachToNode(renderable);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:     //表示旋转了90度，即顺时针90度旋转
                    customRotation = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:    //表示旋转了180度
                    customRotation = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:    //表示旋转了270度，即顺时针270度旋转
                    customRotation = 270f;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:     //没有旋转
                case ExifInterface.ORIENTATION_NORMAL:        //没有旋转
                default:
                    customRotation = 0f;
                    break;
            }
            // Shrinks the panel to a fifth of its size in x and y and leaves z unchanged.
            customScale.set(0.2f, 0.2f, 1);
            // Called last, after customRotation and customScale have been set.
            initForm();

        } catch (Exception e) {
            // Any failure, such as the ExifInterface constructor being unable to read the file, is
            // only printed, and the steps after the failing one are skipped.
            e.printStackTrace();
        }
    }

    // 设置风格，下面是设置整个图片显示风格的大小，透明度等。
    @Override
    void updateStyle() {
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        int viewWidth = imgWidth;
        int viewHeight = imgHeight;
        ARElementStyle style;
        // A selected element takes the layer selection's style, and an unselected one takes the
        // layer's own style.
        if (isSelected()) {  //选中时
            style = mARElement.getLayer().getSelection().getStyle();
        } else {       //未选中时
            style = mARElement.getLayer().getStyle();
        }
        double opacity = style.getOpacity();
        double borderWidth = style.getBorderWidth();
        // Caps the border at 1 metre before converting it to pixels.
        if (borderWidth > 1) {
            borderWidth = 1;
        }
        // 边框宽度，单位为米，这里转成像素。
        int gap = meter2px(borderWidth);
        String strColor = style.getBorderColor();
        opacity = inBounds ? opacity : 0;   // 不在范围内时完全透明。
        strColor = ColorUtils.getOpaqueColorString(strColor, opacity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Maps opacity in the range 0 to 1 onto an alpha of 0 to 255, with the fraction
            // truncated; for example, 0.5 gives 127.5, which becomes 127.
            imageView.setImageAlpha((int) (opacity * 255.0));   //图像的透明度值
        }
        LinearLayout.LayoutParams layoutParamsImgView =
                new LinearLayout.LayoutParams(imgWidth, imgHeight);
        LinearLayout.LayoutParams layoutParamsView =
                new LinearLayout.LayoutParams(viewWidth + gap * 2, viewHeight + gap * 2);
        imageView.setLayoutParams(layoutParamsImgView);
        int color = Color.parseColor(strColor);
        // The fill is fully transparent, so only the stroke of width gap shows around the image.
        int fillColor = Color.parseColor("#00000000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(gap, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        }
        // Padding equal to the stroke width keeps the image inside the border instead of under it.
        layout.setPadding(gap, gap, gap, gap);
        layout.setLayoutParams(layoutParamsView);
    }

    /**
     * @param url 本地图片路径
     * @return 解码得到的位图，文件不存在时返回 null
     */
    private static Bitmap getLocalBitmap(String url) {
        try {
            // Only a missing file is caught here; BitmapFactory.decodeStream returns null for data
            // it cannot decode.
            try (FileInputStream fis = new FileInputStream(url)) {
                return BitmapFactory.decodeStream(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
