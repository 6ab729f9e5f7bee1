/*
 * The process-wide register of effect animation groups: elements look a group up by name among
 * getAnimationGroups and add one with addAnimationGroup when there is none.
 */
package com.torrerio.ar.areffect;

import java.util.ArrayList;

public class ARAnimationManager {
    private static ARAnimationManager instance;
    private final ArrayList<ARAnimationGroup> groups = new ArrayList<>();

    private ARAnimationManager() {
    }

    public static synchronized ARAnimationManager getInstance() {
        if (instance == null) {
            instance = new ARAnimationManager();
        }
        return instance;
    }

    /** The live list of groups, in the order they were added. */
    public ArrayList<ARAnimationGroup> getAnimationGroups() {
        return groups;
    }

    /** Adds and returns a new empty group with the name. */
    public ARAnimationGroup addAnimationGroup(String groupName) {
        ARAnimationGroup group = new ARAnimationGroup(groupName);
        groups.add(group);
        return group;
    }
}
