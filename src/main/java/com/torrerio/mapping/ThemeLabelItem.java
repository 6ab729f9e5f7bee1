/*
 * Represents one label range item with a caption, text style, visibility, start and end values,
 * and an X/Y offset, in one of two modes fixed at construction. A detached item, built by the
 * public constructors, keeps every value in its own fields. An attached item, built by the package
 * constructor with a ThemeLabel, finds its current position with indexOf in the label's item list
 * on every access. It checks that it is still listed and that the label's handle is non-zero, then
 * calls ThemeLabelNative at that index. Attached setters write native first and then mirror the
 * value into the field.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * isUserThemeLabel selects the mode for every accessor. It is true only when the package
 * constructor taking a ThemeLabel created the item.
 */
@Deprecated
public class ThemeLabelItem {
    private String m_caption = "UntitledThemeLabelItem";
    /**
     * In detached mode this always holds the style that a constructor or setStyle installed. In
     * attached mode it starts null and is filled lazily by getStyle from the native style at the
     * item's index.
     */
    private TextStyle m_textStyle = null;
    private boolean m_visible = true;
    /**
     * The detached defaults span FLT_MIN_VALUE to FLT_MAX_VALUE, so a default item covers that
     * whole range until setStart or setEnd narrows it.
     */
    private double m_start = InternalToolkitMapping.FLT_MIN_VALUE, m_end = InternalToolkitMapping.FLT_MAX_VALUE;
    /**
     * This is the owning label in attached mode. It is null for detached items, whose accessors
     * never touch it.
     */
    private ThemeLabel m_themeLabel = null;
    private double m_OffsetX = 0.0;
    private double m_OffsetY = 0.0;
    private boolean isUserThemeLabel = false;

    /**
     * Creates a detached item with a new TextStyle and the field defaults. Like every style this
     * class stores, the style is passed to InternalHandleDisposable.setIsDisposable with false.
     */
    public ThemeLabelItem() {
        m_textStyle = new TextStyle();
        InternalHandleDisposable.setIsDisposable(m_textStyle, false);
        isUserThemeLabel = false;
    }

    /**
     * Rejects a null style and one whose handle is already zero. It then stores a clone rather
     * than the caller's object, and the caption keeps its default.
     */
    public ThemeLabelItem(double start, double end, TextStyle textStyle) {
        if (textStyle == null){
            String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(textStyle) == 0) {
            String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        m_start = start;
        m_end = end;
        m_textStyle = textStyle.clone();
        InternalHandleDisposable.setIsDisposable(m_textStyle, false);
        isUserThemeLabel = false;
    }

    /**
     * Makes the same style checks as the range-and-style constructor and also rejects a caption
     * that is null or only whitespace; for example, "  " trims to length 0 and throws. The offsets
     * are reset to zero.
     */
    public ThemeLabelItem(double start, double end, TextStyle textStyle, String caption) {
        if (textStyle == null){
            String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(textStyle) == 0) {
            String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (null == caption || caption.trim().length() == 0) {
            String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        m_start = start;
        m_end = end;
        m_caption = caption;
        m_OffsetX = 0;
        m_OffsetY = 0;
        m_textStyle = textStyle.clone();
        InternalHandleDisposable.setIsDisposable(m_textStyle, false);
        isUserThemeLabel = false;
    }

    /**
     * Like the caption constructor, but it also takes the X and Y offsets; start and end are
     * stored as given.
     */
    public ThemeLabelItem(double start, double end, TextStyle textStyle, String caption, double offsetX, double offsetY) {
        if (textStyle == null){
            String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(textStyle) == 0) {
            String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (null == caption || caption.trim().length() == 0) {
            String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        m_start = start;
        m_end = end;
        m_caption = caption;
        m_OffsetX = offsetX;
        m_OffsetY = offsetY;
        m_textStyle = textStyle.clone();
        InternalHandleDisposable.setIsDisposable(m_textStyle, false);
        isUserThemeLabel = false;
    }

    /**
     * Attaches the item to themeLabel without reading anything and without keeping an index. Every
     * later call looks the position up again, so the item follows its place when the list shifts.
     */
    ThemeLabelItem(ThemeLabel themeLabel) {
        m_themeLabel = themeLabel;
        isUserThemeLabel = true;
    }

    /**
     * Copies another item into a new detached one. An attached source must still have a live label
     * handle and still be in that label's list. Its values are then read through its getters, so
     * they come from native, and its style is cloned.
     */
    public ThemeLabelItem(ThemeLabelItem themeLableItem) {
        if(null == themeLableItem){
            String message = InternalResource.loadString("themeLabelItem", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }

        if (themeLableItem.isUserThemeLabel) {
            if (InternalHandle.getHandle(themeLableItem.m_themeLabel) == 0) {
                String message = InternalResource.loadString("themeLabelItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
            if (themeLableItem.m_themeLabel.getLabelItemsList().indexOf(themeLableItem)==-1) {
                String message = InternalResource.loadString("themeLabelItem", "Handle_ObjectHasBeenDisposed","mapping_resources");
                throw new IllegalArgumentException(message);
            }
        }
        m_start = themeLableItem.getStart();
        m_end = themeLableItem.getEnd();
        m_visible = themeLableItem.isVisible();
        m_caption = themeLableItem.getCaption();
        m_OffsetX = themeLableItem.getOffsetX();
        m_OffsetY = themeLableItem.getOffsetY();
        m_textStyle = themeLableItem.getStyle().clone();
        InternalHandleDisposable.setIsDisposable(m_textStyle, false);
        isUserThemeLabel = false;
    }

    /**
     * In attached mode this reads the caption at the current index from native. In detached mode
     * it returns the stored caption, with null mapped to an empty string.
     */
    public String getCaption() {
        String caption = "";
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            caption = ThemeLabelNative.jni_GetCaptionAt(handle, index);
        } else {
            caption = m_caption;
            if (caption == null) {
                caption = "";
            }
        }
        return caption;
    }

    /**
     * Blank captions are rejected before the mode check, so both modes share this rule. In
     * attached mode the native write happens first, so the field stays unchanged if the item is no
     * longer listed or the handle is zero.
     */
    public void setCaption(String value) {
        if (value == null || value.trim().length() == 0) {
            String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(message);
        }

        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            ThemeLabelNative.jni_SetCaptionAt(handle, index, value);
        }
        m_caption = value;
    }

    /**
     * In attached mode the native style at the current index is wrapped once and cached in
     * m_textStyle. Later calls return the cached object without asking native again, and
     * refreshStyle or clearHandle update or drop it. If the native style handle is zero, nothing
     * is cached and null is returned.
     */
    public TextStyle getStyle() {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            if (m_textStyle == null) {
                long styleHandle = ThemeLabelNative.jni_GetStyleAt(handle, index);
                if (styleHandle != 0) {
                    m_textStyle = InternalTextStyle.createInstance(styleHandle);
                }
            }
        }
        return m_textStyle;
    }


    /**
     * The attachment checks run before the argument checks. An attached item that has left its
     * list therefore throws IllegalStateException even when textStyle is null.
     */
    public void setStyle(TextStyle textStyle) {
        long handle = 0;
        int index = -1;
        if (isUserThemeLabel) {
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setStyle(TextStyle textStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setStyle(TextStyle textStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        if (textStyle == null) {
            String message = InternalResource.loadString("textStyle", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(textStyle) == 0) {
            String message = InternalResource.loadString("textStyle", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        // Both modes work on this clone, so the caller's style object is never stored or handed to
        // native.
        TextStyle copyOftextStyle = textStyle.clone();

        if (isUserThemeLabel) {
            // Attached mode passes the clone's handle to native and leaves m_textStyle as it is.
            ThemeLabelNative.jni_SetStyleAt(handle, index, InternalHandle.getHandle(copyOftextStyle));
        } else {
            InternalHandleDisposable.setIsDisposable(copyOftextStyle, false);
            long nullStyleHandle = InternalHandle.getHandle(copyOftextStyle);
            // Detached mode keeps the existing m_textStyle instance when there is one and repoints
            // it at the clone's handle through changeHandle. As a result, getStyle keeps returning
            // the same object.
            if (m_textStyle == null) {
                m_textStyle = copyOftextStyle;
            } else {
                InternalTextStyle.changeHandle(m_textStyle, nullStyleHandle);
            }
        }
    }

    /**
     * In attached mode this reads visibility at the current index from native. In detached mode it
     * returns m_visible, which starts true.
     */
    public boolean isVisible() {
        boolean isVisible = false;
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            isVisible = ThemeLabelNative.jni_GetIsVisibleAt(handle, index);
        } else {
            isVisible = m_visible;
        }
        return isVisible;
    }

    /**
     * In attached mode native is written first, and then m_visible is set in both modes.
     */
    public void setVisible(boolean value) {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            ThemeLabelNative.jni_SetIsVisibleAt(handle, index,value );
        }
        m_visible = value;
    }

    /**
     * Attached items share boundaries in one native value array: item i starts at value i and ends
     * at value i + 1, so its start is also the previous item's end.
     */
    public void setStart(double value) {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }

            // The new start must lie strictly between the previous boundary and this item's end,
            // and for index 0 the lower bound is DBL_MIN_VALUE. For example, with boundaries 0,
            // 10, 20, 30 and index 1, values in (0, 20) pass, so 5 is accepted while 0 and 20
            // throw.
            double startValue = InternalToolkitMapping.DBL_MIN_VALUE;
            if (index > 0) {
                startValue = ThemeLabelNative.jni_GetValueAt(handle, index - 1);
            }
            double endValue = ThemeLabelNative.jni_GetValueAt(handle, index + 1);

            if (value <= startValue || value >= endValue) {
                String message = InternalResource.loadString("start", "ThemeLabelItem_InvalidStartValue", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
            // Writing the boundary at index also moves the previous item's end.
            ThemeLabelNative.jni_SetValueAt(handle, index, value);
        }
        m_start = value;
    }

    /**
     * Follows setStart one boundary further on. This item's end is value index + 1, so it must
     * stay above this item's start at value index and below the next item's end at value index +
     * 2.
     */
    public void setEnd(double value) {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }

            double endValue = InternalToolkitMapping.DBL_MAX_VALUE;
            // The last item has no value at index + 2, so its upper bound falls back to
            // DBL_MAX_VALUE. For example, with boundaries 0, 10, 20, 30 and three items, index 1
            // accepts ends in (10, 30) and index 2 accepts ends in (20, DBL_MAX_VALUE).
            if (index != (m_themeLabel.getCount() - 1)) {
                //最后一个ThemeLabelItem（放在最下面）的HAndValue为 Double.MaxValue
                endValue = ThemeLabelNative.jni_GetValueAt(handle, index + 2);
            }

            double startValue = ThemeLabelNative.jni_GetValueAt(handle, index);
            if (value <= startValue || value >= endValue) {
                String message = InternalResource.loadString("end", "ThemeLabelItem_InvalidStartValue", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
            //终止值存放在 index + 1 处
            ThemeLabelNative.jni_SetValueAt(handle, index + 1, value);
        }
        // Detached items skip every check and store the value as given.
        m_end = value;
    }

    /**
     * In attached mode this returns the value at the item's index in the shared boundary array; in
     * detached mode it returns m_start.
     */
    public double getStart() {
        double startValue = 0.0;
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }

            startValue = ThemeLabelNative.jni_GetValueAt(handle, index);

        } else {
            startValue = m_start;
        }
        return startValue;
    }

    /**
     * In attached mode this returns the value at index + 1, the boundary this item shares with the
     * next one; in detached mode it returns m_end.
     */
    public double getEnd() {
        double endValue = 0.0;
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            endValue = ThemeLabelNative.jni_GetValueAt(handle, index + 1);
        } else {
            endValue = m_end;
        }
        return endValue;
    }

    /**
     * In attached mode the X offset for the current index is written to native, and then it is
     * stored in m_OffsetX in both modes.
     */
    public void setOffsetX(double value) {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setOffsetXAt(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            ThemeLabelNative.jni_SetOffsetXAt(handle, index, value);
        }
        m_OffsetX = value;
    }

    /**
     * In attached mode this reads the X offset at the current index from native.
     */
    public double getOffsetX() {
        if (isUserThemeLabel) {

            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getOffsetX() ", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getOffsetX()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            return ThemeLabelNative.jni_GetOffsetXAt(handle, index);
        } else {
            // Because -0.0 == 0.0 is true in Java, a stored negative zero is returned as positive
            // 0.0; every other value comes back unchanged.
            if (m_OffsetX == 0.0) {
                return 0.0;
            }
            return m_OffsetX;
        }
    }

    /**
     * Follows the same flow as setOffsetX, for the Y offset.
     */
    public void setOffsetY(double value) {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("setOffsetYAt(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            ThemeLabelNative.jni_SetOffsetYAt(handle, index, value);
        }
        m_OffsetY = value;
    }

    public double getOffsetY() {
        if (isUserThemeLabel) {
            int index = -1;
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if ((index = m_themeLabel.getLabelItemsList().indexOf(this)) == -1) {
                String message = InternalResource.loadString("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            long handle = InternalHandle.getHandle(m_themeLabel);
            if (handle == 0) {
                String message = InternalResource.loadString("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            return ThemeLabelNative.jni_GetOffsetYAt(handle, index);
        } else {
            // Applies the same negative-zero rule as getOffsetX: -0.0 comes back as 0.0.
            if (m_OffsetY == 0.0) {
                return 0.0;
            }
            return m_OffsetY;
        }
    }

    /**
     * Checks membership and the handle once up front, then builds the text through the public
     * getters, so attached items show native values. Offsets are not included. For example, a
     * detached item captioned A over 0 to 10 prints {Caption = A,Start = 0.0,End = 10.0,Visible =
     * true,Style = ...} followed by a newline.
     */
    public String toString() {
        if (isUserThemeLabel) {
            //此ThemeLabelItem对象可能已经不在m_themeLabel中了
            if (m_themeLabel.getLabelItemsList().indexOf(this) == -1) {
                String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            //User的ThemeLabel对象可能已经被Dispose了
            if (InternalHandle.getHandle(m_themeLabel) == 0) {
                String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("{Caption = ").append(getCaption())
                .append(",Start = ").append(getStart())
                .append(",End = ").append(getEnd())
                .append(",Visible = ").append(isVisible())
                .append(",Style = ").append(String.valueOf(getStyle()))
                .append("}\n");
        return buffer.toString();
    }

    /**
     * Releases the cached style wrapper's handle through InternalTextStyle and drops the
     * reference. For an attached item, the next getStyle then wraps the native style afresh.
     */
    void clearHandle() {
        if (null != m_textStyle) {
            InternalTextStyle.clearHandle(m_textStyle);
            m_textStyle = null;
        }
    }

    /**
     * Points the cached style wrapper of an attached item at the given native handle. Detached
     * items, and attached items whose style has not been fetched yet, are left alone.
     */
    void refreshStyle(long handle) {
        if (isUserThemeLabel) {
            if (null != m_textStyle) {
                InternalTextStyle.refreshHandle(m_textStyle, handle);
            }
        }
    }

}
