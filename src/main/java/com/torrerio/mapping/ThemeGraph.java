/*
 * Wraps a native graph-theme object reached through a long handle. Every property read and write
 * is forwarded to ThemeGraphNative, and calls are refused once the handle is zero. Alongside the
 * native object it keeps a Java list of ThemeGraphItem wrappers that must match the native item
 * list index for index. So every add, insert, swap, remove, clear or XML load patches or rebuilds
 * that list right after the native call succeeds. Item-changing operations then re-read item and
 * style handles for the wrappers and ask native code to recompute the extremum from the attached
 * layer's dataset, if any. Style objects are wrapped lazily and cached until an XML load or a
 * handle release drops them.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextStyle;

import java.util.ArrayList;

/**
 * Subclass of Theme whose handle, disposability flag and base XML loading come from the parent.
 * Nearly every member below begins with the same zero-handle check and throws
 * IllegalStateException, so a disposed or cleared instance fails before a zero handle reaches
 * native code.
 */
public class ThemeGraph extends Theme {
    /**
     * Wrappers for the native items, in native order. getItem takes its bounds from the native
     * count but its result from this list, so any change to the native list must be mirrored here
     * before getItem or refreshGraphItemAndStyle runs. Only clearHandle sets it to null.
     */
    private ArrayList m_graphItems = null;
    /**
     * Lazily created wrapper around the native leader line style. It is null until the first
     * getLeaderLineStyle call that finds a non-zero handle, and it is reset to null by fromXML and
     * clearHandle.
     */
    private GeoStyle m_leaderLineStyle = null;
    /**
     * Cached axes text style wrapper; when it is created it is given a fixed size and bottom-right
     * alignment.
     */
    private TextStyle m_axesTextStyle = null;
    /**
     * Cached graph text style wrapper, created on the first getGraphTextStyle call that finds a
     * non-zero native handle.
     */
    private TextStyle m_graphTextStyle = null;
    /**
     * Last known axes text display mode. It is written by setAxesTextDisplayMode and refreshed
     * from the native X and Y text flags by getAxesTextDisplayMode. Only the public no-argument
     * constructor starts it at YAXES; the other constructors leave it null until one of those
     * methods runs.
     */
    private GraphAxesTextDisplayMode m_textDisplayMode = null;
    // layer whose dataset is used to recalculate the extremum
    private Layer m_layer;

    /**
     * Creates a fresh native object owned by this instance, so dispose may delete it. The item
     * list starts empty and no layer is recorded, which makes calculateExtremum do nothing for
     * this instance.
     */
    public ThemeGraph() {
        long handle = ThemeGraphNative.jni_New();
        this.setHandle(handle, true);
        this.m_graphItems = new ArrayList();
        this.m_textDisplayMode = GraphAxesTextDisplayMode.YAXES;
    }

    /**
     * Wraps an existing native handle, and isDisposable decides whether dispose may delete it.
     * Only this constructor records a layer, which is what lets calculateExtremum reach a dataset.
     */
    ThemeGraph(long handle, Layer layer, boolean isDisposable) {
        this.setHandle(handle, isDisposable);
        this.m_graphItems = new ArrayList();
        // The handle must be set first because getCount reads the native count through it and
        // throws on zero.
        int itemsCount = this.getCount();
        long[] handles = new long[itemsCount];
        // jni_GetItemHandles fills an array the caller allocates, so its length has to equal the
        // native item count; with three native items the array gets three slots and three wrappers
        // are built in native order.
        ThemeGraphNative.jni_GetItemHandles(this.getHandle(), handles);

        for (int i = 0; i < itemsCount; ++i) {
            long itemHandle = handles[i];
            // Each wrapper is given this theme as its owner, and it is built on the native item
            // handle rather than on a copy.
            ThemeGraphItem item = new ThemeGraphItem(itemHandle, this);
            this.m_graphItems.add(item);
        }

        this.m_layer = layer;
    }

    /**
     * Copies another theme through a native clone that this instance owns. The copy gets its own
     * wrappers built from the clone's item handles. The source's layer is not carried over, so
     * calculateExtremum does nothing for the copy.
     */
    public ThemeGraph(ThemeGraph graph) {
        // A null source and a source whose handle was already released are both rejected before
        // any native call is made.
        if (graph == null) {
            String info = InternalResource.loadString("themeGraph", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (graph.getHandle() == 0L) {
            String info = InternalResource.loadString("themeGraph", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            long handle = ThemeGraphNative.jni_Clone(graph.getHandle());
            this.setHandle(handle, true);
            this.m_graphItems = new ArrayList();
            // The handle array is sized from the source's wrapper list, which mirrors the source's
            // native count, and is then filled from the clone.
            int itemsCount = graph.getGraphItemsList().size();
            long[] handles = new long[itemsCount];
            ThemeGraphNative.jni_GetItemHandles(this.getHandle(), handles);

            for (int i = 0; i < itemsCount; ++i) {
                long itemHandle = handles[i];
                ThemeGraphItem item = new ThemeGraphItem(itemHandle, this);
                this.m_graphItems.add(item);
            }

        }
    }

    /**
     * Bounds are checked against the native count, but the result is the cached wrapper. Repeated
     * calls with the same index return the same instance until that slot is replaced or the list
     * is rebuilt. With 2 items, index 2 or -1 throws IllegalArgumentException, not
     * IndexOutOfBoundsException.
     */
    public ThemeGraphItem getItem(int index) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            int count = this.getCount();
            if (index >= 0 && index < count) {
                return (ThemeGraphItem) this.m_graphItems.get(index);
            } else {
                String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
                throw new IllegalArgumentException(info);
            }
        }
    }

    /**
     * Replaces the item at an existing index. Appending is not possible here because the index
     * must be below the count; use add or insert for that.
     */
    public void setItem(int index, ThemeGraphItem value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("setItem(int index, ThemeGraphItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (index >= 0 && index < this.getCount()) {
            if (value == null) {
                String info = InternalResource.loadString("item", "Global_ArgumentNull", "mapping_resources");
                throw new IllegalArgumentException(info);
            } else if (value.getMemoryDoubleValues().length != this.getMemoryKeys().length) {
                String info = InternalResource.loadString("item", "ThemeGraph_TheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys", "mapping_resources");
                throw new IllegalArgumentException(info);
            } else {
                // The native side receives the handle of a new ThemeGraphItem built from value,
                // not value's own handle.
                long newHandle = InternalHandleDisposable.getHandle(new ThemeGraphItem(value));
                ThemeGraphNative.jni_SetItem(this.getHandle(), index, newHandle);
                // The stored item handle is read back from the native list instead of reusing
                // newHandle, and a fresh wrapper on that handle takes over the list slot at the
                // same index.
                long newItemHandle = ThemeGraphNative.jni_GetItem(this.getHandle(), index);
                ThemeGraphItem newItem = new ThemeGraphItem(newItemHandle, this);
                this.m_graphItems.set(index, newItem);
            }
        } else {
            String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
    }

    /**
     * The count always comes from the native object, never from m_graphItems; the other methods
     * use it for bounds checks and for sizing handle arrays.
     */
    public int getCount() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetCount(this.getHandle());
        }
    }

    /**
     * Plain pass-through of a native flag, like the other boolean getters and setters below that
     * have no extra checks.
     */
    public boolean isGraphSizeFixed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsGraphSizeFixed(this.getHandle());
        }
    }

    public void setGraphSizeFixed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsGraphSizeFixed(this.getHandle(), value);
        }
    }

    public String getOffsetX() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetOffsetX(this.getHandle());
        }
    }

    /**
     * Offsets are stored as strings. A null argument is replaced before the native call, so the
     * native setter never receives null.
     */
    public void setOffsetX(String value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (value == null) {
                value = "";
            }

            ThemeGraphNative.jni_SetOffsetX(this.getHandle(), value);
        }
    }

    public String getOffsetY() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetOffsetY(this.getHandle());
        }
    }

    /**
     * Same null handling as setOffsetX.
     */
    public void setOffsetY(String value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (value == null) {
                value = "";
            }

            ThemeGraphNative.jni_SetOffsetY(this.getHandle(), value);
        }
    }

    /**
     * The native integer code is turned into the enum with InternalEnum.parseUGCValue;
     * setGraphType does the reverse with getUGCValue.
     */
    public ThemeGraphType getGraphType() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return (ThemeGraphType) InternalEnum.parseUGCValue(ThemeGraphType.class, ThemeGraphNative.jni_GetGraphType(this.getHandle()));
        }
    }

    /**
     * Null is rejected with IllegalArgumentException. After the native type changes,
     * calculateExtremum runs, and it has an effect only when a layer with a dataset is attached.
     */
    public void setGraphType(ThemeGraphType value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value == null) {
            String info = InternalResource.loadString("themeGraphType", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            int type = InternalEnum.getUGCValue(value);
            ThemeGraphNative.jni_SetGraphType(this.getHandle(), type);
            this.calculateExtremum();
        }
    }

    public double getBarWidth() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetBarWidth(this.getHandle());
        }
    }

    /**
     * Only negative widths are rejected; a width of zero is passed through to native code.
     */
    public void setBarWidth(double value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value < 0.0D) {
            String info = InternalResource.loadString("value", "ThemeGraph_TheArgumentOfBarWidthShoudBePositive", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            ThemeGraphNative.jni_SetBarWidth(this.getHandle(), value);
        }
    }

    public double getStartAngle() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetStartAngle(this.getHandle());
        }
    }

    /**
     * No range check: any double, negative or larger than a full turn, goes straight to the native
     * object.
     */
    public void setStartAngle(double value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetStartAngle(this.getHandle(), value);
        }
    }

    public double getRoseAngle() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetRoseAngle(this.getHandle());
        }
    }

    /**
     * As with bar width, zero is accepted and only negative angles throw.
     */
    public void setRoseAngle(double value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value < 0.0D) {
            String info = InternalResource.loadString("value", "ThemeGraph_RoseAngleShoudNotBeNegative", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            ThemeGraphNative.jni_SetRoseAngle(this.getHandle(), value);
        }
    }

    public boolean isFlowEnabled() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsFlowEnabled(this.getHandle());
        }
    }

    public void setFlowEnabled(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsFlowEnabled(this.getHandle(), value);
        }
    }

    /**
     * Wraps the native style once and returns the same cached wrapper on later calls. If the
     * native side reports a zero handle, null is returned and the lookup is tried again on the
     * next call.
     */
    public GeoStyle getLeaderLineStyle() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (this.m_leaderLineStyle == null) {
                long styleHandle = ThemeGraphNative.jni_GetLeaderLineStyle(this.getHandle());
                if (styleHandle != 0L) {
                    this.m_leaderLineStyle = InternalGeoStyle.createInstance(styleHandle);
                }
            }

            return this.m_leaderLineStyle;
        }
    }

    /**
     * Refuses a null style and a style whose handle was already released, then hands native code a
     * clone rather than the caller's object.
     */
    public void setLeaderLineStyle(GeoStyle style) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("setLeaderLineStyle(GeoStyle style)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (style == null) {
            String info = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (InternalHandleDisposable.getHandle(style) == 0L) {
            String info = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            // Cloning before taking the handle keeps the caller's GeoStyle instance itself out of
            // the native object.
            GeoStyle geoStyle = style.clone();
            long styleHandle = InternalHandleDisposable.getHandle(geoStyle);
            ThemeGraphNative.jni_SetLeaderLineStyle(this.getHandle(), styleHandle);
        }
    }

    public boolean isLeaderLineDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsLeaderLineDisplayed(this.getHandle());
        }
    }

    public void setLeaderLineDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsLeaderLineDisplayed(this.getHandle(), value);
        }
    }

    public boolean isNegativeDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsNegativeDisplayed(this.getHandle());
        }
    }

    public void setNegativeDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsNegativeDisplayed(this.getHandle(), value);
        }
    }

    /**
     * A new Color is built from the native packed integer on every call; nothing in this code
     * links the returned object back to the theme, so changes take effect through setAxesColor.
     */
    public Color getAxesColor() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            int value = ThemeGraphNative.jni_GetAxesColor(this.getHandle());
            return new Color(value);
        }
    }

    /**
     * The color reaches native code as the int returned by getRGB.
     */
    public void setAxesColor(Color value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetAxesColor(this.getHandle(), value.getRGB());
        }
    }

    public boolean isAxesDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsAxesDisplayed(this.getHandle());
        }
    }

    public void setAxesDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsAxesDisplayed(this.getHandle(), value);
        }
    }

    /**
     * On first creation the wrapper is set to a fixed size and bottom-right alignment. These two
     * settings are applied only when the wrapper is created, not on later reads.
     */
    public TextStyle getAxesTextStyle() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (this.m_axesTextStyle == null) {
                long handle = ThemeGraphNative.jni_GetAxesTextStyle(this.getHandle());
                if (handle != 0L) {
                    this.m_axesTextStyle = InternalTextStyle.createInstance(handle);
                    this.m_axesTextStyle.setSizeFixed(true);
                    this.m_axesTextStyle.setAlignment(TextAlignment.BOTTOMRIGHT);
                }
            }

            return this.m_axesTextStyle;
        }
    }

    /**
     * A clone is passed to native code, and its alignment is forced to BOTTOMRIGHT whatever the
     * caller chose. The caller's own TextStyle keeps its alignment, since only the clone is
     * changed.
     */
    public void setAxesTextStyle(TextStyle value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value == null) {
            String info = InternalResource.loadString("textStyle", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (InternalHandleDisposable.getHandle(value) == 0L) {
            String info = InternalResource.loadString("textStyle", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            TextStyle style = value.clone();
            style.setAlignment(TextAlignment.BOTTOMRIGHT);
            long styleHandle = InternalHandleDisposable.getHandle(style);
            ThemeGraphNative.jni_SetAxesTextStyle(this.getHandle(), styleHandle);
        }
    }

    /**
     * Reports true when either axis text flag is on, so a theme showing only X axis text still
     * returns true.
     */
    public boolean isAxesTextDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_IsShowYAxesText(this.getHandle()) || ThemeGraphNative.jni_IsShowXAxesText(this.getHandle());
        }
    }

    /**
     * With value false, both the X and Y text flags are turned off. With value true and the
     * current mode YAXES, Y is turned on and X off. With value true and any other mode, both are
     * turned on; for mode ALL that gives X true and Y true.
     */
    public void setAxesTextDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            boolean display = value;
            // getAxesTextDisplayMode is called here, so it also refreshes m_textDisplayMode from
            // the native flags before the comparison.
            if (value && this.getAxesTextDisplayMode().equals(GraphAxesTextDisplayMode.YAXES)) {
                value = true;
                display = false;
            }

            ThemeGraphNative.jni_SetShowYAxesText(this.getHandle(), value);
            ThemeGraphNative.jni_SetShowXAxesText(this.getHandle(), display);
        }
    }

    public boolean isAxesGridDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsAxesGridDisplayed(this.getHandle());
        }
    }

    public void setAxesGridDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsAxesGridDisplayed(this.getHandle(), value);
        }
    }

    /**
     * Same lazy wrapping as getLeaderLineStyle: cached after the first non-zero handle, null
     * otherwise. No size or alignment settings are applied here.
     */
    public TextStyle getGraphTextStyle() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (this.m_graphTextStyle == null) {
                long handle = ThemeGraphNative.jni_GetGraphTextStyle(this.getHandle());
                if (handle != 0L) {
                    this.m_graphTextStyle = InternalTextStyle.createInstance(handle);
                }
            }

            return this.m_graphTextStyle;
        }
    }

    /**
     * Passes a clone, as setAxesTextStyle does, but leaves the clone's alignment exactly as the
     * caller set it.
     */
    public void setGraphTextStyle(TextStyle value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value == null) {
            String info = InternalResource.loadString("textStyle", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (InternalHandleDisposable.getHandle(value) == 0L) {
            String info = InternalResource.loadString("textStyle", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            TextStyle style = value.clone();
            long styleHandle = InternalHandle.getHandle(style);
            ThemeGraphNative.jni_SetGraphTextStyle(this.getHandle(), styleHandle);
        }
    }

    /**
     * Native integer code converted to the enum; setGraphTextFormat converts back with getUGCValue
     * and rejects null first.
     */
    public ThemeGraphTextFormat getGraphTextFormat() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return (ThemeGraphTextFormat) InternalEnum.parseUGCValue(ThemeGraphTextFormat.class, ThemeGraphNative.jni_GetGraphTextFormat(this.getHandle()));
        }
    }

    public void setGraphTextFormat(ThemeGraphTextFormat value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value == null) {
            String info = InternalResource.loadString("themeGraphTextFormat", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            int graphTextFormat = InternalEnum.getUGCValue(value);
            ThemeGraphNative.jni_SetGraphTextFormat(this.getHandle(), graphTextFormat);
        }
    }

    public boolean isGraphTextDisplayed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetIsGraphTextDisplayed(this.getHandle());
        }
    }

    public void setGraphTextDisplayed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetIsGraphTextDisplayed(this.getHandle(), value);
        }
    }

    /**
     * Native flag read and write; the handle check here reports its own method name in the
     * message.
     */
    public boolean isOffsetFixed() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("IsOffsetFixed()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_isOffsetFixed(this.getHandle());
        }
    }

    public void setOffsetFixed(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("SetOffsetFixed(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_setOffsetFixed(this.getHandle(), value);
        }
    }

    public double getMinGraphSize() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetMinGraphSize(this.getHandle());
        }
    }

    /**
     * Zero and negative sizes throw and 0.5 passes. The check looks only at this value, not at the
     * current maximum.
     */
    public void setMinGraphSize(double value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value <= 0.0D) {
            String info = InternalResource.loadString("value", "ThemeGraph_TheArgumentOfMinGraphSizeShouldBePositive", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            ThemeGraphNative.jni_SetMinGraphSize(this.getHandle(), value);
        }
    }

    public double getMaxGraphSize() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetMaxGraphSize(this.getHandle());
        }
    }

    /**
     * Same positivity rule as setMinGraphSize, again without comparing against the minimum.
     */
    public void setMaxGraphSize(double value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value <= 0.0D) {
            String info = InternalResource.loadString("value", "ThemeGraph_TheArgumentOfMaxGraphSizeShouldBePositive", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            ThemeGraphNative.jni_SetMaxGraphSize(this.getHandle(), value);
        }
    }

    /**
     * Enum conversion as for the graph type; the setter below forwards the converted mode through
     * jni_SetGraduateMode.
     */
    public GraduatedMode getGraduatedMode() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return (GraduatedMode) InternalEnum.parseUGCValue(GraduatedMode.class, ThemeGraphNative.jni_GetGraduatedMode(this.getHandle()));
        }
    }

    public void setGraduatedMode(GraduatedMode value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (value == null) {
            String info = InternalResource.loadString("value", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            int mode = InternalEnum.getUGCValue(value);
            ThemeGraphNative.jni_SetGraduateMode(this.getHandle(), mode);
        }
    }

    /**
     * Native flag for overlap avoidance; see isAllDirectionsOverlappedAvoided for the separate
     * all-direction flag.
     */
    public boolean isOverlapAvoided() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("isOverlapAvoided()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetOverlapAvoided(this.getHandle());
        }
    }

    public void setOverlapAvoided(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("setOverlapAvoided(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetOverlapAvoided(this.getHandle(), value);
        }
    }

    /**
     * The length of this array is the rule that add, insert and setItem check each item's memory
     * double values against.
     */
    public int[] getMemoryKeys() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("getMemoryKeys()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_GetMemoryKeys(this.getHandle());
        }
    }

    /**
     * Keys are passed straight through. Items already in the theme are not rechecked against the
     * new key count.
     */
    public void setMemoryKeys(int[] keys) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("setMemoryKeys(int[] keys)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetMemoryKeys(this.getHandle(), keys);
        }
    }

    /**
     * Returns the native index of the new item, or -1 when the native add fails. On -1 the Java
     * list, the item handles and the extremum are left as they were.
     */
    public int add(ThemeGraphItem item) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (item == null) {
            String info = InternalResource.loadString("item", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else if (item.getMemoryDoubleValues().length != this.getMemoryKeys().length) {
            String info = InternalResource.loadString("item", "ThemeGraph_TheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys", "mapping_resources");
            throw new IllegalArgumentException(info);
        } else {
            // As in setItem, native code gets the handle of a new ThemeGraphItem built from item,
            // not item's own handle.
            long newHandle = InternalHandleDisposable.getHandle(new ThemeGraphItem(item));
            int newIndex = ThemeGraphNative.jni_Add(this.getHandle(), newHandle);
            if (newIndex != -1) {
                long newItemHandle = ThemeGraphNative.jni_GetItem(this.getHandle(), newIndex);
                ThemeGraphItem newItem = new ThemeGraphItem(newItemHandle, this);
                // The wrapper is appended before refreshGraphItemAndStyle walks every index
                // through getItem. Going from 2 to 3 items, getItem(2) passes the native bounds
                // check and then reads slot 2 of the list; if the append came after the refresh,
                // the list would still hold 2 entries and that read would fail.
                this.m_graphItems.add(newItem);
                this.refreshGraphItemAndStyle();
                // Recomputes the extremum from the layer's dataset, if any, now that the item set
                // has changed.
                this.calculateExtremum();
            }

            return newIndex;
        }
    }

    /**
     * Accepts an index from 0 to count inclusive, and index == count appends. Returns false, with
     * the Java list unchanged, when native code reports an index other than the one requested.
     */
    public boolean insert(int index, ThemeGraphItem item) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            int count = this.getCount();
            if (index >= 0 && index <= count) {
                if (item == null) {
                    String info = InternalResource.loadString("item", "Global_ArgumentNull", "mapping_resources");
                    throw new IllegalArgumentException(info);
                } else if (item.getMemoryDoubleValues().length != this.getMemoryKeys().length) {
                    String info = InternalResource.loadString("item", "ThemeGraph_TheLengthOfMemoryDoubleValuesShouldBeEqualsWithTheLengthOfMemoryKeys", "mapping_resources");
                    throw new IllegalArgumentException(info);
                } else {
                    long newHandle = InternalHandleDisposable.getHandle(new ThemeGraphItem(item));
                    // Appending goes through jni_Add, whose result must equal the old count: with
                    // 4 items and index 4, success means jni_Add returned 4, and the new handle is
                    // then read at that index.
                    if (index == count) {
                        int newIndex = ThemeGraphNative.jni_Add(this.getHandle(), newHandle);
                        if (newIndex != count) {
                            return false;
                        } else {
                            long newItemHandle = ThemeGraphNative.jni_GetItem(this.getHandle(), index);
                            ThemeGraphItem newItem = new ThemeGraphItem(newItemHandle, this);
                            this.m_graphItems.add(newItem);
                            this.refreshGraphItemAndStyle();
                            this.calculateExtremum();
                            return true;
                        }
                    } else {
                        // For an index below count, the native insert must report exactly that
                        // index. The wrapper is then inserted at the same position, so later
                        // wrappers shift up by one to match the native order.
                        int newIndex = ThemeGraphNative.jni_Insert(this.getHandle(), index, newHandle);
                        if (newIndex != index) {
                            return false;
                        } else {
                            long newItemHandle = ThemeGraphNative.jni_GetItem(this.getHandle(), index);
                            ThemeGraphItem newItem = new ThemeGraphItem(newItemHandle, this);
                            this.m_graphItems.add(index, newItem);
                            // The refresh runs after the list insert for the same length reason as
                            // in add.
                            this.refreshGraphItemAndStyle();
                            this.calculateExtremum();
                            return true;
                        }
                    }
                }
            } else {
                String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
                throw new IllegalArgumentException(info);
            }
        }
    }

    /**
     * Both indices must lie between 0 and count - 1, and each gets its own out-of-bounds message.
     * The native swap decides success; on false nothing on the Java side changes.
     */
    public boolean exchangeItem(int index1, int index2) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            int count = this.getCount();
            if (index1 >= 0 && index1 < count) {
                if (index2 >= 0 && index2 < count) {
                    boolean succuss = ThemeGraphNative.jni_ExchangeItem(this.getHandle(), index1, index2);
                    if (succuss) {
                        // The old wrappers are fetched before their slots are overwritten so their
                        // handles can be cleared afterwards; a caller still holding one then holds
                        // a wrapper with a cleared handle.
                        ThemeGraphItem item1 = (ThemeGraphItem) this.m_graphItems.get(index1);
                        ThemeGraphItem item2 = (ThemeGraphItem) this.m_graphItems.get(index2);
                        // New wrappers are built from the handles the native list reports after
                        // the swap, instead of moving the old wrappers between slots.
                        long newHandle1 = ThemeGraphNative.jni_GetItem(this.getHandle(), index1);
                        ThemeGraphItem newItem1 = new ThemeGraphItem(newHandle1, this);
                        this.m_graphItems.set(index1, newItem1);
                        long newHandle2 = ThemeGraphNative.jni_GetItem(this.getHandle(), index2);
                        ThemeGraphItem newItem2 = new ThemeGraphItem(newHandle2, this);
                        this.m_graphItems.set(index2, newItem2);
                        item1.clearHandle();
                        item2.clearHandle();
                        // Only the extremum is recomputed here; unlike add, insert and remove, no
                        // refreshGraphItemAndStyle pass follows.
                        this.calculateExtremum();
                    }

                    return succuss;
                } else {
                    String info = InternalResource.loadString("index2", "Global_IndexOutOfBounds", "mapping_resources");
                    throw new IllegalArgumentException(info);
                }
            } else {
                String info = InternalResource.loadString("index1", "Global_IndexOutOfBounds", "mapping_resources");
                throw new IllegalArgumentException(info);
            }
        }
    }

    /**
     * Null, empty and whitespace-only names return -1 without a native call. Other names are
     * passed untrimmed, so surrounding spaces reach the native lookup.
     */
    public int indexOf(String name) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return name != null && name.trim().length() != 0 ? ThemeGraphNative.jni_IndexOf(this.getHandle(), name) : -1;
        }
    }

    /**
     * The native removal happens first. Only when it succeeds is the wrapper's handle cleared and
     * its entry removed, which shifts later wrappers down one position to match native order.
     */
    public boolean remove(int index) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else if (index >= 0 && index < this.getCount()) {
            boolean succuss = ThemeGraphNative.jni_RemoveAt(this.getHandle(), index);
            if (succuss) {
                ThemeGraphItem oneItem = (ThemeGraphItem) this.m_graphItems.get(index);
                oneItem.clearHandle();
                this.m_graphItems.remove(index);
                // The list now has the new native length, so the remaining wrappers can safely be
                // walked and given fresh item and style handles.
                this.refreshGraphItemAndStyle();
                this.calculateExtremum();
            }

            return succuss;
        } else {
            String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
    }

    /**
     * Empties the native item list, then clears every wrapper's handle and empties the Java list.
     * Unlike remove, there is no success flag to check.
     */
    public void clear() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_Clear(this.getHandle());
            // The null check covers a list already dropped by clearHandle.
            if (this.m_graphItems != null) {
                this.clearGraphItemsList();
            }

            // The extremum is recomputed even though no items remain.
            this.calculateExtremum();
        }
    }

    /**
     * Each value is fetched through its public getter, so the output reflects current native
     * state. As a side effect, getAxesTextStyle creates and caches the axes text style wrapper.
     * The string ends with a closing brace and a newline.
     */
    public String toString() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{AxesColor = {").append(this.getAxesColor().toString()).append("}").append(",AxesTextStyle = ").append(this.getAxesTextStyle().toString()).append(",BarWidth = ").append(this.getBarWidth()).append(",Count = ").append(this.getCount()).append(",GraduatedMode = ").append(this.getGraduatedMode()).append(",GraphTextFormat = ").append(this.getGraphTextFormat().name()).append(",GraphType = ").append(this.getGraphType()).append(",IsAxesDisplayed = ").append(this.isAxesDisplayed()).append(",IsAxesGridDisplayed = ").append(this.isAxesGridDisplayed()).append(",IsAxesTextDisplayed = ").append(this.isAxesTextDisplayed()).append(",IsFlowEnabled = ").append(this.isFlowEnabled()).append(",IsGraphSIzeFixed = ").append(this.isGraphSizeFixed()).append(",IsGraphTextDisplayed = ").append(this.isGraphTextDisplayed()).append(",IsLeaderLineDisplayed = ").append(this.isLeaderLineDisplayed()).append(",IsNegativeDisplayed = ").append(this.isNegativeDisplayed()).append(",MaxGraphSize = ").append(this.getMaxGraphSize()).append(",MinGraphSize = ").append(this.getMinGraphSize()).append(",OffsetX = ").append(this.getOffsetX()).append(",OffsetY = ").append(this.getOffsetY()).append(",RoseAngle = ").append(this.getRoseAngle()).append(",StartAngle = ").append(this.getStartAngle()).append("}\n");
            return buffer.toString();
        }
    }

    /**
     * Stores mode, then sets native flags by mode.value(). 0 (NONE) turns both axis texts off, 1
     * (YAXES) turns Y on and X off, and 2 (ALL) turns both on. Any other value changes only the
     * stored field.
     */
    public void setAxesTextDisplayMode(GraphAxesTextDisplayMode mode) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("setGraphAxesTextDisplayMode(GraphAxesTextDisplayMode mode)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            this.m_textDisplayMode = mode;
            switch (mode.value()) {
                case 0:
                    ThemeGraphNative.jni_SetShowXAxesText(this.getHandle(), false);
                    ThemeGraphNative.jni_SetShowYAxesText(this.getHandle(), false);
                    break;
                default:
                    break;
                case 1:
                    ThemeGraphNative.jni_SetShowXAxesText(this.getHandle(), false);
                    ThemeGraphNative.jni_SetShowYAxesText(this.getHandle(), true);
                    break;
                case 2:
                    ThemeGraphNative.jni_SetShowXAxesText(this.getHandle(), true);
                    ThemeGraphNative.jni_SetShowYAxesText(this.getHandle(), true);
            }

        }
    }

    /**
     * Derives the mode from native state instead of only returning the stored value. Hidden axes
     * give NONE; shown axes with Y text give YAXES, or ALL when X text is also on. With axes shown
     * and Y text off, the previously stored mode is returned unchanged.
     */
    public GraphAxesTextDisplayMode getAxesTextDisplayMode() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("getGraphAxesTextDisplayMode()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            if (this.isAxesDisplayed()) {
                if (ThemeGraphNative.jni_IsShowYAxesText(this.getHandle())) {
                    this.m_textDisplayMode = GraphAxesTextDisplayMode.YAXES;
                    if (ThemeGraphNative.jni_IsShowXAxesText(this.getHandle())) {
                        this.m_textDisplayMode = GraphAxesTextDisplayMode.ALL;
                    }
                }
            } else {
                this.m_textDisplayMode = GraphAxesTextDisplayMode.NONE;
            }

            return this.m_textDisplayMode;
        }
    }

    /**
     * Only instances created as disposable may be disposed; others throw
     * UnsupportedOperationException even if their handle is already zero. A second dispose on a
     * disposable instance finds a zero handle and does nothing.
     */
    public void dispose() {
        if (!this.getIsDisposable()) {
            String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
            throw new UnsupportedOperationException(info);
        } else {
            if (this.getHandle() != 0L) {
                ThemeGraphNative.jni_Delete(this.getHandle());
                // clearHandle runs after the native delete and also clears the handles of item
                // wrappers and cached styles.
                this.clearHandle();
            }

        }
    }

    /**
     * Deprecated alias that only delegates to isAllDirectionsOverlappedAvoided.
     */
    @Deprecated
    public boolean IsAllDirectionsOverlapedAvoided() {
        return this.isAllDirectionsOverlappedAvoided();
    }

    /**
     * Reads the native all-direction overlap flag, which is separate from the flag behind
     * isOverlapAvoided.
     */
    public boolean isAllDirectionsOverlappedAvoided() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return ThemeGraphNative.jni_IsAllDirectionOverlap(this.getHandle());
        }
    }

    /**
     * Deprecated alias that only delegates to setAllDirectionsOverlappedAvoided.
     */
    @Deprecated
    public void setAllDirectionsOverlapedAvoided(boolean value) {
        this.setAllDirectionsOverlappedAvoided(value);
    }

    public void setAllDirectionsOverlappedAvoided(boolean value) {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            ThemeGraphNative.jni_SetAllDirectionOverlaped(this.getHandle(), value);
        }
    }

    /**
     * Lets the base class load the XML into the native object. Only on success does it drop the
     * cached style wrappers, so the next getter wraps whatever style native code now holds, and
     * rebuild the item list. On failure, caches and list stay as they were.
     */
    public boolean fromXML(String xmlString) {
        boolean succuss = super.fromXML(xmlString);
        if (succuss) {
            if (this.m_leaderLineStyle != null) {
                InternalGeoStyle.clearHandle(this.m_leaderLineStyle);
                this.m_leaderLineStyle = null;
            }

            if (this.m_axesTextStyle != null) {
                InternalTextStyle.clearHandle(this.m_axesTextStyle);
                this.m_axesTextStyle = null;
            }

            if (this.m_graphTextStyle != null) {
                InternalTextStyle.clearHandle(this.m_graphTextStyle);
                this.m_graphTextStyle = null;
            }

            // The list is rebuilt wholesale because after loading, the native item count can
            // differ from the old list size.
            this.refreshGraphItemsList();
        }

        return succuss;
    }

    /**
     * Detaches the Java side without deleting native memory, which only dispose does. Item
     * wrappers get cleared handles and the list is dropped. The leader line cache is cleared and
     * nulled, and the two text style caches have their handles cleared. Finally the handle becomes
     * zero, so later public calls throw.
     */
    protected void clearHandle() {
        if (this.m_graphItems != null) {
            this.clearGraphItemsList();
            this.m_graphItems = null;
        }

        if (this.m_leaderLineStyle != null) {
            InternalGeoStyle.clearHandle(this.m_leaderLineStyle);
            this.m_leaderLineStyle = null;
        }

        if (this.m_axesTextStyle != null) {
            InternalTextStyle.clearHandle(this.m_axesTextStyle);
        }

        if (this.m_graphTextStyle != null) {
            InternalTextStyle.clearHandle(this.m_graphTextStyle);
        }

        this.setHandle(0L);
    }

    /**
     * Package-level access to the live wrapper list, not a copy; the copy constructor reads its
     * size from the source theme through here.
     */
    ArrayList getGraphItemsList() {
        if (this.getHandle() == 0L) {
            String info = InternalResource.loadString("getGraphItemsList()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(info);
        } else {
            return this.m_graphItems;
        }
    }

    /**
     * Clears every wrapper's handle before emptying the list, so wrappers held elsewhere no longer
     * refer to this theme's native items. It requires m_graphItems to be non-null, and its callers
     * check that first.
     */
    private void clearGraphItemsList() {
        int size = this.m_graphItems.size();

        for (int i = 0; i < size; ++i) {
            ThemeGraphItem item = (ThemeGraphItem) this.m_graphItems.get(i);
            item.clearHandle();
        }

        this.m_graphItems.clear();
    }

    /**
     * Discards all existing wrappers and builds new ones from the native handles in order, the
     * same way the package constructor does.
     */
    private void refreshGraphItemsList() {
        if (this.m_graphItems != null) {
            this.clearGraphItemsList();
        }

        int itemsCount = this.getCount();
        long[] handles = new long[itemsCount];
        ThemeGraphNative.jni_GetItemHandles(this.getHandle(), handles);

        for (int i = 0; i < itemsCount; ++i) {
            long itemHandle = handles[i];
            ThemeGraphItem item = new ThemeGraphItem(itemHandle, this);
            this.m_graphItems.add(item);
        }

    }

    /**
     * Fetches every item handle and its style handle in one native call and pushes each pair into
     * the existing wrapper at the same index. It reads through getItem, so m_graphItems must
     * already have the native length when it runs; with 3 native items both arrays get 3 slots.
     */
    private void refreshGraphItemAndStyle() {
        int count = this.getCount();
        long[] itemsHandles = new long[count];
        long[] stylesHandles = new long[count];
        ThemeGraphNative.jni_GetItemAndStyleHandles(this.getHandle(), itemsHandles, stylesHandles);

        for (int i = 0; i < count; ++i) {
            long itemHandle = itemsHandles[i];
            long styleHandle = stylesHandles[i];
            ThemeGraphItem item = this.getItem(i);
            item.refreshItemAndStyle(itemHandle, styleHandle);
        }

    }

    /**
     * Asks the native object to recompute its extremum from the layer's dataset. It does nothing
     * when no layer is recorded (true for both public constructors), when the layer has no
     * dataset, or when the dataset's handle is zero.
     */
    private void calculateExtremum() {
        if (this.m_layer != null && this.m_layer.getDataset() != null) {
            long datasetHandle = InternalHandle.getHandle(this.m_layer.getDataset());
            if (datasetHandle != 0L) {
                ThemeGraphNative.jni_CalculateExtremum(this.getHandle(), datasetHandle);
            }

        }
    }
}
