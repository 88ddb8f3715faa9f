package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that shows its first lines only; a tap opens the whole text, the next closes it. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var expanded = false

    init {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
        // Setting a click listener also makes the view clickable, so taps reach it.
        setOnClickListener {
            expanded = !expanded
            // Int.MAX_VALUE lifts the limit; the end ellipsis shows only while text is cut at
            // three lines.
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
