package com.obvomex.wishapos.structure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a MultiLevelListView. Subclasses tell which objects have children, give them, and make
 * each row's view; the list shows the top objects and the children of every open group beneath it.
 */
public abstract class MultiLevelListAdapter {
    /**
     * The tree itself; shown is rebuilt from it by refresh.
     */
    private final List<ItemInfo> roots = new ArrayList<>();
    private final List<ItemInfo> shown = new ArrayList<>();
    MultiLevelListView view;

    /** The rows the list view shows: the tree flattened in order, open groups followed by their children. */
    final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a group above opens or closes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo info = shown.get(position);
            return getViewForObject(info.object, convertView, info);
        }
    };

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /** Shows these objects as the top level, all groups closed (open, if the list is always expanded). */
    public void setDataItems(List<?> items) {
        roots.clear();
        // Wrap the new roots before refresh, so shown is rebuilt from the new tree.
        roots.addAll(wrap(null, items));
        refresh();
    }

    private List<ItemInfo> wrap(ItemInfo parent, List<?> objects) {
        List<ItemInfo> infos = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            ItemInfo info = new ItemInfo(object, parent, i, objects.size(), isExpandable(object));
            // Needs the view to be set: data given before setAdapter stays closed even when the
            // list is always expanded.
            if (info.expandable && view != null && view.isAlwaysExpanded()) {
                // expand wraps the children in turn, so the whole subtree opens.
                expand(info);
            }
            infos.add(info);
        }
        return infos;
    }

    ItemInfo getShown(int position) {
        return shown.get(position);
    }

    /** The item's siblings, itself included. */
    List<ItemInfo> levelOf(ItemInfo item) {
        // For a child, this is its parent's children list, which exists only while the parent is
        // open.
        return item.parent == null ? roots : item.parent.children;
    }

    /** Opens the group with its children; a group whose getSubObjects gives null opens empty. */
    void expand(ItemInfo item) {
        List<?> subObjects = getSubObjects(item.object);
        item.children = subObjects == null ? new ArrayList<>() : wrap(item, subObjects);
        item.expanded = true;
    }

    void collapse(ItemInfo item) {
        // Dropping the children drops their open state too; reopening rebuilds them from
        // getSubObjects.
        item.children = null;
        item.expanded = false;
    }

    void refresh() {
        // shown is rebuilt from scratch on every change, so it always matches the tree.
        shown.clear();
        addShown(roots);
        rows.notifyDataSetChanged();
    }

    private void addShown(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            shown.add(item);
            // A closed group adds only its own row.
            if (item.expanded) {
                addShown(item.children);
            }
        }
    }
}
