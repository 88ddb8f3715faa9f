package com.lanviza.utils.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lanviza.modules.capture.ViewTagResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The root views that are shown and have a size.
     */
    public static List<View> filterViews(View[] rootViews) {
        List<View> views = new ArrayList<>();
        for (View view : rootViews) {
            // A root that is null, not shown or without a size is dropped, so no bitmap is sized
            // 0.
            if (view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                views.add(view);
            }
        }
        return views;
    }

    /** The width on screen that the views cover, from the screen's left edge. */
    public static int measureWidth(List<View> views) {
        int width = 0;
        for (View view : views) {
            // The right edge, not the width: a view at left 100, 500 wide, covers 600.
            width = Math.max(width, screenBounds(view).right);
        }
        return width;
    }

    /** The height on screen that the views cover, from the screen's top edge. */
    public static int measureHeight(List<View> views) {
        int height = 0;
        for (View view : views) {
            height = Math.max(height, screenBounds(view).bottom);
        }
        return height;
    }

    /**
     * The number of visible views of the given type in the views' hierarchies, counted up to
     * {@code limit}.
     */
    public static int countViewsOfType(List<View> views, Class<?> type, int limit) {
        int count = 0;
        for (View root : views) {
            for (View view : visibleViews(root)) {
                // Stops at the limit: a limit of 1 just tells whether any such view exists.
                if (type.isInstance(view) && ++count >= limit) return count;
            }
        }
        return count;
    }

    /**
     * The visible views of the hierarchies with their bounds in a screenshot of {@code w} x
     * {@code h} (scaled from the screen); the tags of those views go into {@code visibleTags}.
     */
    public static ViewHierarchyInfo collectViewInfo(List<View> views, ViewTagResolver tagSource, int w, int h, Set<String> visibleTags) {
        ViewHierarchyInfo info = new ViewHierarchyInfo();
        // Screen to screenshot: 1080 pixels covered and a w of 540 give 0.5.
        float scale = w / (float) measureWidth(views);
        Rect screenshot = new Rect(0, 0, w, h);
        for (View root : views) {
            for (View view : visibleViews(root)) {
                Rect bounds = scale(screenBounds(view), scale);
                // Views wholly outside are dropped; views partly inside keep their unclipped
                // bounds.
                if (!Rect.intersects(bounds, screenshot)) continue;
                String tag = tagSource.resolve(view);
                if (tag != null) visibleTags.add(tag);
                info.views.add(new ViewHierarchyInfo.Entry(view.getClass().getName(), tag, bounds));
            }
        }
        return info;
    }

    /**
     * The deepest visible view of the hierarchy under the point on screen, the topmost where
     * siblings overlap.
     */
    public static View findViewAt(View root, int x, int y) {
        // Hidden and gone views, with their children, are never found; the point is tested in
        // screen pixels.
        if (root == null || root.getVisibility() != View.VISIBLE || !screenBounds(root).contains(x, y)) return null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Last child first, since later children are drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return root;
    }

    /**
     * The view that takes a gesture at the point: the nearest view, from the one under the point
     * up through its parents, that can scroll; else the view under the point.
     */
    public static View findTouchTarget(View view, int x, int y) {
        View touched = findViewAt(view, x, y);
        // Climbs while the parent is a View; the top view's parent is not one.
        for (View v = touched; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)
                    || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)) {
                return v;
            }
        }
        return touched;
    }

    /** The view's bounds on screen. */
    public static Rect screenBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The rect multiplied by the scale. */
    public static Rect scale(Rect rect, float scale) {
        // Each edge is rounded: (101, 0, 203, 10) at 0.5 gives (51, 0, 102, 5).
        return new Rect(Math.round(rect.left * scale), Math.round(rect.top * scale),
                Math.round(rect.right * scale), Math.round(rect.bottom * scale));
    }

    /** The visible views of the hierarchy, in drawing order (the root first). */
    public static List<View> visibleViews(View root) {
        List<View> views = new ArrayList<>();
        addVisible(root, views);
        return views;
    }

    private static void addVisible(View view, List<View> views) {
        // A view that is not VISIBLE is left out with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Parent before children, in child index order.
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addVisible(group.getChildAt(i), views);
            }
        }
    }
}
