/*
 * Stand-in for the AR scene graph library's node container (com.google.are.sceneform is not served
 * by any registry): the list of child nodes that both a Scene and a Node hold, with adding and
 * removing children.
 */
package com.google.are.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NodeParent {
    private final ArrayList<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    /** Makes {@code child} a child of this parent, taking it from its former parent. */
    public final void addChild(Node child) {
        if (child == null || child.getParentInternal() == this) {
            return;
        }
        if (child == this || (this instanceof Node && ((Node) this).isDescendantOf(child))) {
            throw new IllegalArgumentException("A node cannot be its own ancestor.");
        }
        child.setParent(this);
    }

    public final void removeChild(Node child) {
        if (child != null && child.getParentInternal() == this) {
            child.setParent(null);
        }
    }

    /** Calls {@code consumer} for every node below this parent, depth first. */
    void callOnHierarchy(java.util.function.Consumer<Node> consumer) {
        for (Node child : new ArrayList<>(children)) {
            child.callOnHierarchy(consumer);
        }
    }

    final void attachChild(Node child) {
        children.add(child);
    }

    final void detachChild(Node child) {
        children.remove(child);
    }

    final List<Node> childList() {
        return children;
    }
}
