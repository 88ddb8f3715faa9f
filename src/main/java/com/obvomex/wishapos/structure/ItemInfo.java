package com.obvomex.wishapos.structure;

import java.util.List;

/**
 * One object of a MultiLevelListAdapter and its place in the tree: its level (0 at the top), its
 * index among its siblings and their number, and whether it has children and shows them.
 */
public class ItemInfo {
    final Object object;
    final ItemInfo parent;
    final int level;
    final int idxInLevel;
    /**
     * Number of siblings, itself included, so idxInLevel runs from 0 to levelSize - 1.
     */
    final int levelSize;
    final boolean expandable;
    /**
     * Changed only by the adapter's expand and collapse, together with children.
     */
    boolean expanded;
    /** The shown children, fetched from the adapter when the group opens; null while closed. */
    List<ItemInfo> children;

    ItemInfo(Object object, ItemInfo parent, int idxInLevel, int levelSize, boolean expandable) {
        this.object = object;
        this.parent = parent;
        // Roots are level 0, their children 1, grandchildren 2, and so on.
        this.level = parent == null ? 0 : parent.level + 1;
        this.idxInLevel = idxInLevel;
        this.levelSize = levelSize;
        this.expandable = expandable;
    }

    public int getLevel() {
        return level;
    }

    public int getIdxInLevel() {
        return idxInLevel;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
