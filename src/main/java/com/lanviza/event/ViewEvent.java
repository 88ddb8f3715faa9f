package com.lanviza.event;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviza.utils.views.ViewChecks;

import java.util.List;

/**
 * An interaction with a view: a tap, a focus change or a gesture. It names the view by its class,
 * resource id name and tag, and (with {@link #OPTION_TEXT}) its text.
 */
public class ViewEvent {

    /** Record the text of the view (never of an excluded view, such as a password field). */
    public static final int OPTION_TEXT = 1;

    public enum TapType {SHORT, LONG, DOUBLE}

    public enum FocusChange {FOCUS_GAINED, FOCUS_LOST}

    /** A point of a gesture's path on the screen, {@code time} ms after it started. */
    public static class Breadcrumb {
        public final int x;
        public final int y;
        public final long time;

        public Breadcrumb(int x, int y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }

    /** The scroll position of the view when a gesture started. */
    public static class Bookmark {
        public final int scrollX;
        public final int scrollY;

        public Bookmark(int scrollX, int scrollY) {
            this.scrollX = scrollX;
            this.scrollY = scrollY;
        }
    }

    public final String viewClass;
    public final String viewId;
    public final String tag;
    public final String text;
    public final TapType tapType;
    public final FocusChange focusChange;
    public final List<Breadcrumb> breadcrumbs;
    public final Bookmark bookmark;

    public ViewEvent(View view, TapType tapType, String tag, int options) {
        this(view, tag, options, tapType, null, null, null);
    }

    public ViewEvent(EditText view, FocusChange focusChange, String tag, int options) {
        this(view, tag, options, null, focusChange, null, null);
    }

    public ViewEvent(View view, List<Breadcrumb> breadcrumbs, Bookmark bookmark, String tag, int options) {
        this(view, tag, options, null, null, breadcrumbs, bookmark);
    }

    /**
     * Each public constructor sets exactly one of tapType, focusChange or the breadcrumbs and
     * bookmark; the others stay null.
     */
    private ViewEvent(View view, String tag, int options, TapType tapType, FocusChange focusChange,
                      List<Breadcrumb> breadcrumbs, Bookmark bookmark) {
        // The runtime class's full name, for example android.widget.Button, not the type declared
        // by the constructor.
        this.viewClass = view.getClass().getName();
        this.viewId = idName(view);
        this.tag = tag;
        // All three must hold, else text is null: a password field's text is never recorded, even
        // with OPTION_TEXT set.
        this.text = (options & OPTION_TEXT) != 0 && view instanceof TextView && !ViewChecks.isExcluded(view)
                ? String.valueOf(((TextView) view).getText()) : null;
        this.tapType = tapType;
        this.focusChange = focusChange;
        this.breadcrumbs = breadcrumbs;
        this.bookmark = bookmark;
    }

    private static String idName(View view) {
        // Views without an id get null, without asking the resources.
        if (view.getId() == View.NO_ID) return null;
        try {
            // An id with no resource entry, such as one from View.generateViewId(), throws; it is
            // reported as null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
