/*
 * A named set of effect animations, kept by ARAnimationManager.
 */
package com.torrerio.ar.areffect;

import java.util.ArrayList;

public class ARAnimationGroup {
    private final String groupName;
    private final ArrayList<ARAnimation> animations = new ArrayList<>();

    public ARAnimationGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void addAnimation(ARAnimation animation) {
        animations.add(animation);
    }

}
