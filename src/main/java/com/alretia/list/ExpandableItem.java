package com.alretia.list;

/**
 * Holds either a group (childIndex is -1) or a child; index is the group's position in both cases.
 */
class ExpandableItem<S extends ExpandableGroup<C>, C>{
    private boolean isGroup;

    private S group;
    private C child;
    private int index;
    // -1 when this item is a group
    private int childIndex;
    public ExpandableItem(S group, int position) {
        isGroup = true;
        this.group = group;
        this.index = position;
        this.childIndex = -1;
    }

    public ExpandableItem(C child, int groupIndex, int childIndex) {
        this.child = child;
        this.index = groupIndex;
        this.isGroup = false;
        this.childIndex = childIndex;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public S getGroup() {
        return group;
    }

    public C getChild() {
        return child;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only child items carry a child index; calling this on a group item throws.
     */
    public int getChildIndex() {
        if (childIndex == -1) throw new IllegalAccessError("This is not child");
        return childIndex;
    }
}
