package com.ralnetra.expandablerecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnetra.expandablerecyclerview.model.ParentListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The attendance lists' rows: parents open and close their children, by code and by the arrow. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerAdapterTest {

    static class Month implements ParentListItem {
        final List<String> days;

        Month(String... days) {
            this.days = Arrays.asList(days);
        }

        @Override
        public List<?> getChildItemList() {
            return days;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }
    }

    static class Adapter extends ExpandableRecyclerAdapter<ParentViewHolder, ChildViewHolder> {
        final List<String> bound = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        Adapter(List<Month> months) {
            super(months);
            setExpandCollapseListener(new ExpandCollapseListener() {
                @Override
                public void onListItemExpanded(int position) {
                    events.add("expanded " + position);
                }

                @Override
                public void onListItemCollapsed(int position) {
                    events.add("collapsed " + position);
                }
            });
        }

        @Override
        public ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
            return new ParentViewHolder(row(parent));
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(row(parent));
        }

        @Override
        public void onBindParentViewHolder(ParentViewHolder holder, int parentPosition, ParentListItem item) {
            bound.add("p" + parentPosition);
        }

        @Override
        public void onBindChildViewHolder(ChildViewHolder holder, int parentPosition, int childPosition, Object child) {
            bound.add("c" + parentPosition + "." + childPosition + "=" + child);
        }
    }

    private static View row(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setMinimumHeight(40);
        return view;
    }

    private static void bindAll(Adapter adapter, ViewGroup parent) {
        adapter.bound.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
        }
    }

    @Test
    public void expandAndCollapseInsertAndRemoveTheChildRows() {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Adapter adapter = new Adapter(Arrays.asList(new Month("1st", "2nd"), new Month("3rd")));
        assertEquals(2, adapter.getItemCount());

        adapter.expandParent(1);
        bindAll(adapter, parent);
        assertEquals(Arrays.asList("p0", "p1", "c1.0=3rd"), adapter.bound);

        adapter.expandParent(0);
        bindAll(adapter, parent);
        assertEquals(Arrays.asList("p0", "c0.0=1st", "c0.1=2nd", "p1", "c1.0=3rd"), adapter.bound);
        assertEquals(Arrays.asList(), adapter.events);

        // on screen, the user closes the second month (row 3) with its arrow
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ParentViewHolder holder = (ParentViewHolder) list.findViewHolderForAdapterPosition(3);
        assertTrue(holder.isExpanded());
        holder.collapseView();
        assertFalse(holder.isExpanded());
        assertEquals(Arrays.asList("collapsed 1"), adapter.events);
        bindAll(adapter, parent);
        assertEquals(Arrays.asList("p0", "c0.0=1st", "c0.1=2nd", "p1"), adapter.bound);
    }
}
