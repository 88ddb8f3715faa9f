/*
 * Tells password fields apart by their input type, comparing the class and variation bits together
 * and ignoring the flag bits.
 */
package com.lanviza.utils.views;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

public final class ViewChecks {

    private ViewChecks() {
    }

    /**
     * A view that is never named in an event: a password field.
     */
    public static boolean isExcluded(View view) {
        if (!(view instanceof TextView)) return false;
        // Masking away the flags means a text password field that also carries a no-suggestions
        // flag still matches.
        int type = ((TextView) view).getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
