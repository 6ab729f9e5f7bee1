/*
 * Wraps a native clustering object behind a Java handle. Elements are added or removed as
 * coordinates keyed by a size value, and results are read back per size value as clustered points
 * or rectangles. Every public method except dispose first checks for a nonzero handle and
 * otherwise throws IllegalStateException with a localized message, so no call may follow dispose.
 * Each list getter reads in two steps: it asks the native side for a count with the same size
 * value, allocates arrays of that length, and lets a native call fill them before converting the
 * values to Java objects.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.List;

/**
 * The native handle held by the superclass is the only state this class uses; every method passes
 * it as the first native argument.
 */
class Polymerizer extends InternalHandleDisposable {

    public Polymerizer() {
        // The native object created here is released in the shown code only by jni_Delete in
        // dispose.
        setHandle(PolymerizerNative.jni_New(), true);
    }

    public void setNetArithmetic(long pNetArithmetic) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setNetArithmetic(long gridHandle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        PolymerizerNative.jni_SetNetArithmetic(getHandle(), pNetArithmetic);
    }

    public void resetValue(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("resetValue(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        PolymerizerNative.jni_ResetValue(getHandle(), sizeValue);
    }

    public void addElement(double sizeValue, double x, double y) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("addElement(double dScale, double dx, double dy)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        PolymerizerNative.jni_AddElement(getHandle(), sizeValue, x, y);
    }

    public void removeElement(double sizeValue, double x, double y) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("removeElement(double dScale, double dx, double dy)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        PolymerizerNative.jni_RemoveElement(getHandle(), sizeValue, x, y);
    }

    public List<DynamicElement> getElements(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getElements(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // The arrays are sized from this separate count call, so the count and the fill below must
        // use the same size value.
        int nCount = getPolymerPointsCount(sizeValue);
        double dx[] = new double[nCount];
        double dy[] = new double[nCount];
        int userPointCount = 0;
        // Receives, per returned point, how many input elements were grouped into it.
        int userPointCount_arr[] = new int[nCount];
        PolymerizerNative.jni_GetElements(getHandle(), sizeValue, dx, dy, userPointCount_arr);

        List<DynamicElement> list = new ArrayList<DynamicElement>();

        for (int i = 0; i < nCount; i++) {
            userPointCount = userPointCount_arr[i];
            // Entries with a member count of exactly 1 are dropped, so only real groups are
            // returned; counts [3, 1, 7] yield two DynamicPolymerizer objects labelled "3" and
            // "7".
            if (userPointCount != 1) {
                Point2D point = new Point2D(dx[i], dy[i]);
                DynamicPolymerizer dyPol = new DynamicPolymerizer();
                dyPol.addPoint(point);
                // The member count becomes the displayed label text.
                dyPol.setText(String.valueOf(userPointCount));
                list.add(dyPol);
            }
        }

        return list;
    }

    public List<Rectangle2D> getRect2Ds(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getUGRect2Ds(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // The rectangle count must be read with the same size value as the fill call below,
        // because it sets the length of all four arrays.
        int nCount = getPolymerRect2DsCount(sizeValue);
        double dLeft[] = new double[nCount];
        double dTop[] = new double[nCount];
        double dRight[] = new double[nCount];
        double dBottom[] = new double[nCount];
        PolymerizerNative.jni_GetRect2Ds(getHandle(), sizeValue, dLeft, dTop, dRight, dBottom);

        List<Rectangle2D> list = new ArrayList<Rectangle2D>();

        for (int i = 0; i < nCount; i++) {
            // The Rectangle2D constructor here takes left, bottom, right, top, while the native
            // fill uses left, top, right, bottom, so the top and bottom arrays swap places.
            Rectangle2D rect = new Rectangle2D(dLeft[i], dBottom[i], dRight[i], dTop[i]);
            list.add(rect);
        }

        return list;
    }

    public List<Rectangle2D> getRect2Ds1(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getUGRect2Ds(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // Same two-step read as getRect2Ds, but against the second native rectangle set; its
        // length comes from getPolymerRect2DsCount1, not getPolymerRect2DsCount.
        int nCount1 = getPolymerRect2DsCount1(sizeValue);
        double dLeft1[] = new double[nCount1];
        double dTop1[] = new double[nCount1];
        double dRight1[] = new double[nCount1];
        double dBottom1[] = new double[nCount1];
        PolymerizerNative.jni_GetRect2Ds1(getHandle(), sizeValue, dLeft1, dTop1, dRight1, dBottom1);

        List<Rectangle2D> list1 = new ArrayList<Rectangle2D>();

        for (int i = 0; i < nCount1; i++) {
            Rectangle2D rect1 = new Rectangle2D(dLeft1[i], dBottom1[i], dRight1[i], dTop1[i]);
            list1.add(rect1);
        }

        return list1;
    }

    public int getPolymerPointsCount(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getPolymerPoints(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // The value returned here sets the array length that getElements passes to
        // jni_GetElements.
        return PolymerizerNative.jni_GetPolymerPointsCount(getHandle(), sizeValue);
    }

    public int getPolymerRect2DsCount(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getPolymerRect2DsCount(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return PolymerizerNative.jni_GetPolymerRect2DsCount(getHandle(), sizeValue);
    }

    public int getPolymerRect2DsCount1(double sizeValue) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getPolymerRect2DsCount(double dScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return PolymerizerNative.jni_GetPolymerRect2DsCount1(getHandle(), sizeValue);
    }

    @Override
    public void dispose() {
        // The handle is passed to jni_Delete without a check and then cleared; after that every
        // other method sees a zero handle and throws IllegalStateException.
        PolymerizerNative.jni_Delete(getHandle());
        clearHandle();
    }
}
