/*
 * The names of the 3D scenes of a workspace, in the order of its workspace file.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

public class Scenes {
    private final List<String> m_names = new ArrayList<>();

    Scenes() {
    }

    void setNames(List<String> names) {
        m_names.clear();
        m_names.addAll(names);
    }

    public int getCount() {
        return m_names.size();
    }

    /** The name at index; IndexOutOfBoundsException outside 0..getCount()-1. */
    public String get(int index) {
        return m_names.get(index);
    }
}
