package com.obvomex.wishapos.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of objects nested in levels, as the side menu's and the category tree's: a tap on a group
 * opens or closes it, and taps are told to the OnItemClickListener.
 */
public class MultiLevelListView extends FrameLayout {
    private final ListView listView;
    private MultiLevelListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private boolean alwaysExpanded;
    private NestType nestType = NestType.SINGLE;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is a shown row, so the adapter must be set before any tap.
            ItemInfo item = adapter.getShown(position);
            if (!item.expandable) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(this, view, item.object, item);
                }
                return;
            }
            if (!item.expanded) {
                // SINGLE closes the open siblings first, so at most one group per level is open.
                if (nestType == NestType.SINGLE) {
                    for (ItemInfo sibling : adapter.levelOf(item)) {
                        if (sibling.expanded) {
                            adapter.collapse(sibling);
                        }
                    }
                }
                adapter.expand(item);
            } else if (!alwaysExpanded) {
                adapter.collapse(item);
            }
            // Refresh before telling the listener, so the rows already match the new tree.
            adapter.refresh();
            if (onItemClickListener != null) {
                onItemClickListener.onGroupItemClicked(this, view, item.object, item);
            }
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        // The back-link lets wrap see isAlwaysExpanded; set the adapter before its data.
        adapter.view = this;
        listView.setAdapter(adapter.rows);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** When true, every group shows its children from the start and a tap does not close it. */
    public boolean isAlwaysExpanded() {
        return alwaysExpanded;
    }

    public void setAlwaysExpanded(boolean alwaysExpanded) {
        // Affects only groups wrapped later; groups already closed stay closed.
        this.alwaysExpanded = alwaysExpanded;
    }

    public void setNestType(NestType nestType) {
        this.nestType = nestType;
    }
}
