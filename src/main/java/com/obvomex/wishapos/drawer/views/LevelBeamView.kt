package com.obvomex.wishapos.drawer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The indent mark of a multi-level list row; the rows keep a slot for it in their holders. */
class LevelBeamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
