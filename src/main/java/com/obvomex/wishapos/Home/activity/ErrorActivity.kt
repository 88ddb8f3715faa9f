package com.obvomex.wishapos.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.R

/**
 * Shown when a screen could not read the server's answer. That screen finishes as it starts this
 * one, so Back returns to the screen before it.
 */
class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads nothing from its intent; the layout alone makes the screen.
        setContentView(R.layout.activity_error)
    }
}
