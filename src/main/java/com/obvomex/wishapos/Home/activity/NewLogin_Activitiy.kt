/*
 * Shows the new-login layout; the screen registers no listeners and keeps no state.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.R

class NewLogin_Activitiy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)

    }



}
