package com.obvomex.wishapos.tag

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/** Tags shown as chips that wrap onto as many rows as they need. drawTags shows the added tags. */
class TagCloudLinkView(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {
    private val tags = ArrayList<Tag>()

    fun add(tag: Tag) {
        // Adding does not redraw; call drawTags after the tags are added.
        tags.add(tag)
    }

    /** Takes out the tag at this position, if there is one, and redraws. */
    fun remove(position: Int) {
        if (position < tags.size) {
            tags.removeAt(position)
            drawTags()
        }
    }

    /**
     * Returns the live list rather than a copy, so it changes with add and remove.
     */
    fun getTags(): List<Tag> = tags

    fun drawTags() {
        // Every chip is rebuilt from the list, so earlier chips are discarded.
        removeAllViews()
        for (tag in tags) {
            addView(Chip(context).apply { text = tag.text })
        }
    }
}
