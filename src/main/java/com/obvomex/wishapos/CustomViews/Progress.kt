/*
 * Shows progress_layout in a translucent, title-less dialog that cannot be cancelled; a null
 * activity throws.
 */
package com.obvomex.wishapos.CustomViews

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

import com.obvomex.wishapos.R

class Progress(context: FragmentActivity?) :
    Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {

    init {
        setContentView(R.layout.progress_layout)
        setCancelable(false)
    }
}
