/*
 * Declares SMOOTH and REALTIME as Enum constants whose ordinal and internal value are both 0 and 1
 * respectively. It maps an internal value back to a constant through two parallel lists that are
 * created on the first lookup.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Enum;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class MotionType extends Enum {

    private static ArrayList<Enum>  m_values = new ArrayList<Enum>();

    /**
     * Parallel lists: the entry at an index in g_preDefEntries belongs to the value at the same
     * index in g_preDefValues.
     */
    private static ArrayList<MotionType> g_preDefEntries  = null;
    private static ArrayList<Integer> g_preDefValues = null;
    private static ReentrantLock m_lock = new ReentrantLock();

    public final static MotionType SMOOTH = new MotionType(0, 0);

    public final static MotionType REALTIME = new MotionType(1, 1);

    protected MotionType(int ordinal, int ugcValue) {
        super(ordinal, ugcValue);
        setCustom(true);
    }

    /**
     * Creates both lists under the lock on the first call, then returns the entry at the index
     * where the value sits in g_preDefValues. An unmatched value raises a RuntimeException with a
     * message loaded from realspace_resources. The lock covers only creating the lists, not the
     * lookup.
     */
    static MotionType parseUGCValue(int nUGCValue) {
        m_lock.lock();
        if (g_preDefEntries == null)
        {
            g_preDefEntries = new ArrayList<MotionType>();
            g_preDefValues = new ArrayList<Integer>();
            g_preDefEntries.add(SMOOTH);
            g_preDefValues.add(0);
            g_preDefEntries.add(REALTIME);
            g_preDefValues.add(1);
        }
        m_lock.unlock();

        Integer iV = nUGCValue;
        if (g_preDefValues.contains(iV))
        {
            int nIndex = g_preDefValues.indexOf(iV);
            return g_preDefEntries.get(nIndex);
        }

        String sMessage = InternalResource.loadString("ugcValue:" + nUGCValue, "Global_EnumValueIsError", "realspace_resources");
        throw new RuntimeException(sMessage);
    }
}
