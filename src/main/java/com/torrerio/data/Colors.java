/*
 * An ordered list of Colors, as themes take for their items; makeRandom gives a list of random
 * colours. It lives in Java under a Java handle, like the styles.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Colors extends InternalHandleDisposable {

    private final List<Color> m_colors = new ArrayList<Color>();

    public Colors() {
        setHandle(newJavaHandle(this), true);
    }

    public Colors(Color[] colors) {
        this();
        addRange(colors);
    }

    public Colors(Colors colors) {
        this();
        m_colors.addAll(colors.m_colors);
    }

    /**
     * count random opaque colours.
     */
    public static Colors makeRandom(int count) {
        Random random = new Random();
        Colors colors = new Colors();
        for (int i = 0; i < count; i++) {
            colors.add(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        return colors;
    }

    public int getCount() {
        return m_colors.size();
    }

    public Color get(int index) {
        return m_colors.get(index);
    }

    public void set(int index, Color color) {
        m_colors.set(index, color);
    }

    /**
     * Adds color and returns its index.
     */
    public int add(Color color) {
        m_colors.add(color);
        return m_colors.size() - 1;
    }

    public void addRange(Color[] colors) {
        for (Color c : colors) {
            m_colors.add(c);
        }
    }

    public Color[] toArray() {
        return m_colors.toArray(new Color[0]);
    }

    public Colors clone() {
        return new Colors(this);
    }

    @Override
    public void dispose() {
        if (!getIsDisposable()) {
            throw new UnsupportedOperationException(InternalResource.loadString("dispose()", "Handle_UndisposableObject", "data_resources"));
        }
        if (getHandle() != 0) {
            releaseJavaHandle(getHandle());
            setHandle(0);
        }
    }

    /**
     * The Colors recorded under a handle (disposable or not as given); for a handle that is not
     * a Java list's (an engine's), a new empty list.
     */
    protected static Colors createInstance(long handle, boolean isDisposable) {
        Object o = getJavaObject(handle);
        Colors colors = o instanceof Colors ? (Colors) o : new Colors();
        colors.setIsDisposable(isDisposable);
        return colors;
    }
}
