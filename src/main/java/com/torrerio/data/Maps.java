/*
 * The names of the maps of a workspace, in the order of its workspace file.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

public class Maps {
    private final List<String> m_names = new ArrayList<>();

    Maps() {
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

    /** The index of the map with this name, or -1. */
    public int indexOf(String name) {
        return m_names.indexOf(name);
    }

    public boolean remove(int index) {
        if (index < 0 || index >= m_names.size()) {
            return false;
        }
        m_names.remove(index);
        return true;
    }
}
