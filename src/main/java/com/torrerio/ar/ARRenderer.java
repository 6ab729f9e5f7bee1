/*
 * The base of the AR overlay renderers: what a view showing the AR world asks of its renderer
 * (the world and camera, the drawing distances, projection between the world and the screen,
 * textures, POI label layout, pause and resume), and the drawing steps a renderer goes through
 * each frame (world, object lists, objects, textures). ARRendererAllFeature draws it all with
 * OpenGL ES 1.x.
 */
package com.torrerio.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

abstract class ARRenderer {
    public abstract void setHDMapMode(boolean flag);

    public abstract void setIsShowPoiButton(boolean bShow);

    public abstract void setSurfaceViewHolder(GLSurfaceView surfaceView);

    public abstract ArrayList<Rect> getArrRects();

    public abstract void setArrRects(ArrayList<Rect> rects);

    public abstract List<ArObject> getRenderedObjects();

    public abstract boolean getIsCustomizeMode();

    public abstract void setIsCustomizeMode(boolean bIsCustomizeMode);

    public abstract void setIsAvoidMode(boolean bIsAvoidMode);

    public abstract boolean getIsAvoidMode();

    public abstract void setContext(Context con);

    public abstract void rotateView(int num);

    public abstract void setLayout(RelativeLayout Rl);

    public abstract void showNearResult_POI(com.torrerio.data.Point2D mPoiCenter);

    public abstract boolean isIntersect(Rect r, Rect o);

    public abstract void setRect(int index, Rect rTmp);

    public abstract boolean isRectContain(Rect r, int i, int n);

    public abstract void sendShowNearResultMsg();

    public abstract Rect buildRect(int nTmpX, int nTmpY);

    public abstract void show_AR_Btn(int mPoiX_d, int mPoiY_d, float density, String strNameFinal, String sheetAreaId, Button btn, Button btnLow, LinearLayout listAll, com.torrerio.data.Point2D pt);

    public abstract void setWorld(World world);

    public abstract World getWorld();

    public abstract void setCameraPosition(Point3D pos);

    public abstract void restoreCameraPosition();

    public abstract Point3D getCameraPosition();

    protected abstract Bitmap savePixels(GL10 gl);

    public abstract void setPullCloserDistance(float meters);

    public abstract float getPullCloserDistance();

    public abstract void setPushAwayDistance(float meters);

    public abstract float getPushAwayDistance();

    public abstract void setOnArObjectRenderedListener(OnArObjectRenderedListener listener);

    protected abstract void renderWorld(GL10 gl, long timestamp);

    protected abstract void renderList(GL10 gl, ArObjectList list, long timestamp);

    protected abstract void renderArObject(GL10 gl, ArObject obj, Texture listTextRef, long timestamp);

    public abstract void fillArObjectScreenPositions(ArObject obj);

    protected abstract void convertGPStoPoint3(GeoObject geo, Point3D out);

    protected abstract void loadAdditionalTextures(GL10 gl);

    public abstract void loadArObjectTexture(GL10 gl, ArObject obj);

    public abstract Texture loadBitmapTexture(GL10 gl, Bitmap btm, String uri);

    public abstract boolean isTextureLoaded(Bitmap btm);

    public abstract boolean isTextureObjectLoaded(String path);

    public abstract Texture getTexture(String path);

    public abstract Texture load2DTexture(GL10 gl, Bitmap btm);

    public abstract void getViewRay(float x, float y, Ray out);

    public abstract void getScreenCoordinates(Point3D loc, Point3D out);

    public abstract void getScreenCoordinates(Point3D loc, Point3D out, float[] emptyEyeHolder);

    public abstract void getScreenCoordinates(float x, float y, float z, Point3D out, float[] emptyEyeHolder);

    public abstract void setRendering(boolean enabled);

    public abstract boolean isRendering();

    public abstract void forceFillArObjectPositions(boolean enable);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setMaxDistanceToRender(float meters);

    public abstract float getMaxDistanceToRender();

    public abstract void setDistanceFactor(float factor);

    public abstract float getDistanceFactor();

    public abstract void setHead(float head);

    public abstract float getHead();

    /**
     * Called with the objects drawn in a frame while the POI labels are customized; a renderer
     * that lays its labels out itself overrides it.
     */
    protected void objectDrawed(List<ArObject> drawnObjects) {
    }
}
