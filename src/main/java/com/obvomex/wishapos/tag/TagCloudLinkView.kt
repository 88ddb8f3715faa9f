package com.obvomex.wishapos.tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.chip.ChipGroup

/** Tags shown as rounded labels that wrap onto as many rows as they need. drawTags shows the added tags. */
class TagCloudLinkView(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {
    private val tags = ArrayList<Tag>()

    fun add(tag: Tag) {
        tags.add(tag)
    }

    /** Takes out the tag at this position, if there is one, and redraws. */
    fun remove(position: Int) {
        if (position < tags.size) {
            tags.removeAt(position)
            drawTags()
        }
    }

    fun getTags(): List<Tag> = tags

    fun drawTags() {
        removeAllViews()
        val pad = (8 * resources.displayMetrics.density).toInt()
        for (tag in tags) {
            addView(TextView(context).apply {
                text = tag.text
                setPadding(pad, pad / 2, pad, pad / 2)
                background = GradientDrawable().apply {
                    cornerRadius = pad.toFloat()
                    setColor(Color.LTGRAY)
                }
            })
        }
    }
}
