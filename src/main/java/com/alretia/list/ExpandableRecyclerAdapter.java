/*
 * Flattens a list of groups into one list of positions. Each group's header entry is followed by
 * one entry per child. The list is built once in the constructor and never changed afterwards.
 * RecyclerView asks for a view type per position, and getItemViewType splits positions into header
 * and child. onCreateViewHolder sends each type to the matching abstract factory. onBindViewHolder
 * hands the subclass the group index and, for a child, also the child's index and value.
 */
package com.alretia.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the groups out flat, each group's header followed by its children, and leaves creating and
 * binding their holders to the subclass.
 */
public abstract class ExpandableRecyclerAdapter<S extends ExpandableGroup<C>, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * For groups of two and one children this holds five entries: header 0, child 0/0, child 0/1,
     * header 1, child 1/0.
     */
    private List<ExpandableItem<S, C>> items = new ArrayList<>();

    public ExpandableRecyclerAdapter(Context context, List<S> groups) {
        // A group whose item list is empty still gets its header position.
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            S group = groups.get(groupIndex);
            items.add(new ExpandableItem<S, C>(group, groupIndex));
            List<C> children = group.getItems();
            for (int childIndex = 0; childIndex < children.size(); childIndex++) {
                items.add(new ExpandableItem<S, C>(children.get(childIndex), groupIndex, childIndex));
            }
        }
    }

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * groupIndex is the group's index in the constructor's list, not its adapter position.
     */
    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex, S group);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, C child);

    @Override
    public int getItemViewType(int position) {
        // position must lie between 0 and getItemCount() - 1, or the list lookup throws
        // IndexOutOfBoundsException.
        return items.get(position).isGroup() ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableItem<S, C> item = items.get(position);
        if (item.isGroup()) {
            onBindGroupViewHolder(holder, item.getIndex(), item.getGroup());
        } else {
            onBindChildViewHolder(holder, item.getIndex(), item.getChildIndex(), item.getChild());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
