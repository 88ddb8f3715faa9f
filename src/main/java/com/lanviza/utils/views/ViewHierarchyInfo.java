package com.lanviza.utils.views;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible views of a screenshot, in drawing order, with their bounds in the screenshot.
 */
public class ViewHierarchyInfo {

    public static class Entry {
        public final String viewClass;
        public final String tag;
        /**
         * In screenshot pixels; it can reach past the screenshot's edges, since only views wholly
         * outside are dropped.
         */
        public final Rect bounds;

        Entry(String viewClass, String tag, Rect bounds) {
            this.viewClass = viewClass;
            this.tag = tag;
            this.bounds = bounds;
        }
    }

    public final List<Entry> views = new ArrayList<>();
}
