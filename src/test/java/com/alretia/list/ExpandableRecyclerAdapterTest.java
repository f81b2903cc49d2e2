/*
 * Builds an adapter over two groups, of two and one children, whose factories return null and
 * whose bind callbacks record text. It then binds every position directly, without a RecyclerView.
 * It checks the flat order, the group and child indexes, the view types, and that a header entry
 * refuses a child index.
 */
package com.alretia.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerAdapterTest {

    @Test
    public void eachGroupIsFollowedByItsChildrenWithTheirIndexes() {
        final List<String> bound = new ArrayList<>();
        List<ExpandableGroup<String>> groups = Arrays.asList(() -> Arrays.asList("a", "b"), () -> Arrays.asList("c"));
        ExpandableRecyclerAdapter<ExpandableGroup<String>, String> adapter = new ExpandableRecyclerAdapter<ExpandableGroup<String>, String>(null, groups) {
            public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex, ExpandableGroup<String> group) {
                bound.add("group " + groupIndex);
            }

            public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, String child) {
                bound.add(child + " " + groupIndex + "/" + childIndex);
            }
        };

        // A null holder is enough because the recording callbacks never touch it.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            adapter.onBindViewHolder(null, position);
        }
        assertEquals(Arrays.asList("group 0", "a 0/0", "b 0/1", "group 1", "c 1/0"), bound);
        // Positions 0 and 3 are the two headers, and 1 and 4 are the children "a" and "c", so each
        // pair must share a type.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(3));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(4));
        // The expected IllegalAccessError is an Error, not an exception.
        assertThrows(IllegalAccessError.class, () -> new ExpandableItem<ExpandableGroup<String>, String>(groups.get(0), 0).getChildIndex());
    }
}
