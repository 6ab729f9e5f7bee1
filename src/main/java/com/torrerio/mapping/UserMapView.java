/*
 * A transparent SurfaceView layered as a media overlay, into which a UserMapRender draws. A
 * surface callback tracks whether the surface exists. refresh locks the canvas, hands it to the
 * render and posts it, and the view redraws automatically when the surface is created or resized.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class UserMapView extends SurfaceView {
    boolean mIsCreated = false;
    SurfaceHolder mSurfaceHolder;
    UserMapRender mUserMapRender = null;

    /**
     * 构造无参数的构造器。
     *
     * @param context
     *            Context 上下文对象，提供了运行过程中全局信息的接口。
     */
    public UserMapView(Context context) {
        super(context);
        initMapControl(context);
    }

    /**
     * 构造含参数的构造器。
     *
     * @param context
     *            Context 上下文对象，提供了运行过程中全局信息的接口。
     */
    public UserMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMapControl(context);
    }

    /**
     * 构造含参数的构造器。
     *
     * @param context
     *            Context 上下文对象，提供了运行过程中全局信息的接口。
     * @param attrs
     *            AttributeSet 属性。
     * @param defStyle
     *            defStyle 样式表。
     */
    public UserMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMapControl(context);
    }

    private void initMapControl(Context context) {
        // Media-overlay ordering plus a transparent pixel format let the views beneath show
        // through any areas the render leaves untouched.
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                refresh();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mIsCreated = true;
                refresh();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mIsCreated = false;
            }

        });
    }

    public void setUserMapRender(UserMapRender render) {
        // Setting a render does not redraw the view; call refresh to show it.
        mUserMapRender = render;
    }

    public void refresh() {
        // Drawing is skipped until surfaceCreated and after surfaceDestroyed, and lockCanvas may
        // still return null.
        if (!mIsCreated) {
            return;
        }
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // With no render set, the canvas is still locked and posted, just with nothing drawn.
        if (mUserMapRender != null) {
            mUserMapRender.onDraw(canvas);
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

}
