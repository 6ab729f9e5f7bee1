/*
 * One row of the layer tree: a layer of the map, or a layer group with its child nodes. It knows
 * its parent, whether it is expanded, whether it is a leaf, the dataset type of its layer, and the
 * ids of the icons the tree shows for it (-1 for no icon). Visibility, selectability, editability
 * and the caption are read from the layer itself.
 */
package com.torrerio.mapping.view;

import com.torrerio.data.DatasetType;
import com.torrerio.mapping.Layer;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private final Layer mLayer;
    private Node mParent = null;
    private final List<Node> mChildren = new ArrayList<Node>();
    private boolean mIsExpand = false;
    private boolean mIsLeaf = true;
    private boolean mIsSelected = false;
    private DatasetType mDatasetType = null;

    private int mExpansionIcon = -1;
    private int mVisibleIcon = -1;
    private int mSelectableIcon = -1;
    private int mEditIcon = -1;
    private int mTypeIcon = -1;
    private int mIconVisibleSwipe = -1;
    private int mIconSelectableSwipe = -1;
    private int mIconEditSwipe = -1;

    public Node(Layer layer) {
        mLayer = layer;
    }

    public Layer getLayer() {
        return mLayer;
    }

    public String getCaption() {
        return mLayer.getCaption();
    }

    public boolean isVisible() {
        return mLayer.isVisible();
    }

    public boolean isSelectable() {
        return mLayer.isSelectable();
    }

    public boolean isEditable() {
        return mLayer.isEditable();
    }

    public Node getParent() {
        return mParent;
    }

    public void setParent(Node parent) {
        mParent = parent;
    }

    public List<Node> getChildren() {
        return mChildren;
    }

    /**
     * A node without a parent stands at the top of the tree.
     */
    public boolean isRoot() {
        return mParent == null;
    }

    /**
     * Whether every group above this node is expanded, so that the node shows.
     */
    public boolean isParentExpand() {
        if (mParent == null) {
            return false;
        }
        return mParent.isExpand() && (mParent.isRoot() || mParent.isParentExpand());
    }

    /**
     * The depth in the tree: 0 at the top, one more for each group above.
     */
    public int getLevel() {
        return mParent == null ? 0 : mParent.getLevel() + 1;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean isLeaf() {
        return mIsLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        mIsLeaf = isLeaf;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public DatasetType getDatasetType() {
        return mDatasetType;
    }

    public void setDatasetType(DatasetType datasetType) {
        mDatasetType = datasetType;
    }

    public int getExpansionIcon() {
        return mExpansionIcon;
    }

    public void setExpansionIcon(int icon) {
        mExpansionIcon = icon;
    }

    public int getVisibleIcon() {
        return mVisibleIcon;
    }

    public void setVisibleIcon(int icon) {
        mVisibleIcon = icon;
    }

    public int getSelectableIcon() {
        return mSelectableIcon;
    }

    public void setSelectableIcon(int icon) {
        mSelectableIcon = icon;
    }

    public int getEditIcon() {
        return mEditIcon;
    }

    public void setEditIcon(int icon) {
        mEditIcon = icon;
    }

    public int getTypeIcon() {
        return mTypeIcon;
    }

    public void setTypeIcon(int icon) {
        mTypeIcon = icon;
    }

    public int getIconVisibleSwipe() {
        return mIconVisibleSwipe;
    }

    public void setIconVisibleSwipe(int icon) {
        mIconVisibleSwipe = icon;
    }

    public int getIconSelectableSwipe() {
        return mIconSelectableSwipe;
    }

    public void setIconSelectableSwipe(int icon) {
        mIconSelectableSwipe = icon;
    }

    public int getIconEditSwipe() {
        return mIconEditSwipe;
    }

    public void setIconEditSwipe(int icon) {
        mIconEditSwipe = icon;
    }
}
