package com.lanviza.utils.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;

public final class WindowFinder {

    private WindowFinder() {
    }

    /**
     * The window whose decor view holds the given view; with {@code activityFallback}, else the
     * window of the activity of the view's context.
     */
    public static Window findWindow(View view, boolean activityFallback) {
        // The lookup starts from the top of the view's hierarchy, the only view that can be a
        // window's decor view.
        View root = view.getRootView();
        try {
            // getDeclaredField sees only fields declared on the root's own class; a missing field
            // or refused access falls through to the activity lookup.
            Field field = root.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            Object window = field.get(root);
            if (window instanceof Window) return (Window) window;
        } catch (Throwable ignored) {
            // not a window's decor view
        }
        if (activityFallback) {
            Context context = view.getContext();
            // Unwraps wrapper contexts until an activity turns up; reaching a plain context ends
            // with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) return ((Activity) context).getWindow();
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }
}
