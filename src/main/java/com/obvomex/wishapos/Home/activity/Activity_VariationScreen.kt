/*
 * Shows the activity_variationscreen layout; initViews has an empty body, so no views are bound
 * and no listeners are set in code.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.R

class Activity_VariationScreen :  AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variationscreen)
        initViews()

    }

    private fun initViews() {

    }

}
