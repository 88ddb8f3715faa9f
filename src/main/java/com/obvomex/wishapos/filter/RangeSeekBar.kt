package com.obvomex.wishapos.filter

import android.content.Context
import android.util.AttributeSet

/**
 * The price filter's two-thumb bar: the chosen minimum and maximum between the range values, told
 * to its OnRangeSeekBarChangeListener.
 */
class RangeSeekBar<T : Number> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    org.florescu.android.rangeseekbar.RangeSeekBar<T>(context, attrs)
