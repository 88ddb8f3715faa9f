package com.obvomex.wishapos.structure;

import android.view.View;

/**
 * Told of taps on a MultiLevelListView's rows: onItemClicked for rows without children,
 * onGroupItemClicked for groups, after the group has opened or closed.
 */
public interface OnItemClickListener {
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    /**
     * Also called when the tap left an always expanded group open.
     */
    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
