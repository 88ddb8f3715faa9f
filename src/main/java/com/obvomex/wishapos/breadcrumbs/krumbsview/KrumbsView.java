/*
 * Draws a horizontal breadcrumb row and rebuilds all of its child views from the items list
 * whenever that list or a style setting changes. Each mutator stores its input and then calls
 * drawItems. drawItems removes every child and adds, for each crumb, a separator image (never
 * before the first) followed by a title TextView. Every title except the last gets the
 * previous-item colour and a click listener. That listener reports to the one
 * OnPreviousItemClickListener but does not say which crumb was tapped. Setting the listener does
 * not redraw, because the click handlers read the field when they fire.
 */
package com.obvomex.wishapos.breadcrumbs.krumbsview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.wishapos.breadcrumbs.model.Krumb;

import java.util.ArrayList;
import java.util.List;

/**
 * A breadcrumb trail in one row: the crumbs' titles in order, with the separator icon between them.
 * The crumbs before the last are tappable and tell the OnPreviousItemClickListener.
 */
public class KrumbsView extends LinearLayout {
    public interface OnPreviousItemClickListener {
        void onPreviousItemClick();
    }

    /**
     * getItems hands out this live list, so changing it from outside does not redraw until one of
     * the mutators runs.
     */
    private final List<Krumb> items = new ArrayList<>();
    private OnPreviousItemClickListener onPreviousItemClickListener;
    private Typeface typeface;
    /**
     * These three are resource ids, where 0 means unset; drawItems then skips the separator, the
     * tint or the colour.
     */
    private int separatorIcon;
    private int separatorTintColor;
    private int previousItemTextColor;

    public KrumbsView(Context context) {
        this(context, null);
    }

    public KrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public List<Krumb> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    public void addItem(Krumb krumb) {
        items.add(krumb);
        drawItems();
    }

    public void removeLastItem() {
        // On an empty trail this does nothing and does not redraw.
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            drawItems();
        }
    }

    public void removeAllItems() {
        items.clear();
        drawItems();
    }

    /** The font of the titles, from the app's assets (e.g. "fonts/x.ttf"). */
    public void setTypeface(String assetPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        drawItems();
    }

    public void setSeparatorIcon(int drawableRes) {
        separatorIcon = drawableRes;
        drawItems();
    }

    public void setSeparatorTintColor(int colorRes) {
        separatorTintColor = colorRes;
        drawItems();
    }

    public void setPreviousItemTextColor(int colorRes) {
        previousItemTextColor = colorRes;
        drawItems();
    }

    public void setOnPreviousItemClickListener(OnPreviousItemClickListener listener) {
        onPreviousItemClickListener = listener;
    }

    private void drawItems() {
        removeAllViews();
        // This is 4 dp in pixels, truncated by the cast. At density 2.0 it is 8 px on each side,
        // and at density 1.5 it is 6 px.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // A trail of n crumbs gets n-1 separators, and none at all while separatorIcon is 0.
            if (i > 0 && separatorIcon != 0) {
                ImageView separator = new ImageView(getContext());
                separator.setImageResource(separatorIcon);
                if (separatorTintColor != 0) {
                    // The value is a colour resource resolved here, not a packed ARGB colour.
                    separator.setColorFilter(ContextCompat.getColor(getContext(), separatorTintColor));
                }
                addView(separator);
            }
            TextView title = new TextView(getContext());
            title.setText(items.get(i).getTitle());
            title.setPadding(pad, pad, pad, pad);
            if (typeface != null) {
                title.setTypeface(typeface);
            }
            // The last crumb is the current step: it keeps the TextView's default colour and is
            // not clickable.
            if (i < items.size() - 1) {
                if (previousItemTextColor != 0) {
                    title.setTextColor(ContextCompat.getColor(getContext(), previousItemTextColor));
                }
                // The field is read at click time, so a listener set after drawing still receives
                // the taps.
                title.setOnClickListener(v -> {
                    if (onPreviousItemClickListener != null) {
                        onPreviousItemClickListener.onPreviousItemClick();
                    }
                });
            }
            addView(title);
        }
    }
}
