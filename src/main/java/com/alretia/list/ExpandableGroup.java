package com.alretia.list;

import java.util.List;

/**
 * One section of the list: a header over its children.
 */
public interface ExpandableGroup<C> {

    List<C> getItems();
}
