/*
 * The arguments of a custom step in a map control's edit history: the id of the step, and the ids
 * of the features the step changed, which the application fills in when it undoes or redoes it.
 */
package com.torrerio.mapping;

import java.util.ArrayList;
import java.util.List;

public class EditHistoryEventArgs {

    private final int m_id;
    private List<Integer> m_modifyIDs = new ArrayList<Integer>();

    public EditHistoryEventArgs(int id) {
        m_id = id;
    }

    public int getId() {
        return m_id;
    }

    public List<Integer> getModifyIDs() {
        return m_modifyIDs;
    }

    public void setModifyIDs(List<Integer> ids) {
        m_modifyIDs = ids;
    }
}
