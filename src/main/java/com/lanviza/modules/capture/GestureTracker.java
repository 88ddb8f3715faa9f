/*
 * Turns a touch sequence into one reported gesture path on the view that took the down event.
 * onDown opens a gesture, onScroll adds breadcrumbs and restarts an idle timer, and onFling, the
 * next onDown or the timer closes it through finish, which reports only if the path is not empty.
 * release drops a gesture without reporting it. All of these methods share the target, path and
 * down time.
 */
package com.lanviza.modules.capture;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanviza.event.ViewEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows a scroll on a view from its down event and reports its path when it ends: on a fling,
 * on the next down, or when the pointer has not moved for a while.
 */
class GestureTracker {

    interface Listener {
        void onGesture(View target, List<ViewEvent.Breadcrumb> breadCrumbs, ViewEvent.Bookmark viewCounterBookmark, long time);
    }

    private static final long IDLE_TIMEOUT = 500;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = this::finish;
    private final List<ViewEvent.Breadcrumb> breadcrumbs = new ArrayList<>();
    private View target;
    private ViewEvent.Bookmark bookmark;
    private long downTime;
    private float x;
    private float y;

    GestureTracker(Listener listener) {
        this.listener = listener;
    }

    void onDown(View target, MotionEvent e, long downTime) {
        // Reports any open gesture first, so a new down never extends the previous path.
        finish();
        this.target = target;
        this.downTime = downTime;
        this.x = e.getRawX();
        this.y = e.getRawY();
        // With a null target, later scrolls add nothing and finish reports nothing.
        if (target != null) bookmark = new ViewEvent.Bookmark(target.getScrollX(), target.getScrollY());
    }

    void onScroll(MotionEvent e1, float distanceX, float distanceY) {
        if (target == null) return;
        // The first scroll seeds the path with the down position at time 0: a down at (100, 200)
        // and then a scroll by distances (10, -5) give (100, 200, 0) and (90, 205, t).
        if (breadcrumbs.isEmpty()) breadcrumbs.add(new ViewEvent.Breadcrumb((int) x, (int) y, 0));
        x -= distanceX;
        y -= distanceY;
        // Times are ms since downTime, so downTime must be on the System.currentTimeMillis()
        // clock.
        breadcrumbs.add(new ViewEvent.Breadcrumb((int) x, (int) y, System.currentTimeMillis() - downTime));
        handler.removeCallbacks(idle);
        // Restarting the 500 ms timer ends the gesture only after that long with no scroll.
        handler.postDelayed(idle, IDLE_TIMEOUT);
    }

    void onFling(MotionEvent e1, float velocityX, float velocityY) {
        finish();
    }

    /** Drops the gesture under way. */
    void release() {
        handler.removeCallbacks(idle);
        target = null;
        breadcrumbs.clear();
    }

    private void finish() {
        handler.removeCallbacks(idle);
        if (target != null && !breadcrumbs.isEmpty()) {
            // A copy is handed over because the list is cleared right after.
            listener.onGesture(target, new ArrayList<>(breadcrumbs), bookmark, downTime);
        }
        target = null;
        breadcrumbs.clear();
    }
}
