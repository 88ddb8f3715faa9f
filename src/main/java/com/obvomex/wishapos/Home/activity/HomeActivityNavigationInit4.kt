/*
 * Glide bitmap target that sets the finished image as the menu item's icon, using HomeActivity's
 * resources for the drawable; nothing happens when the item is null.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class HomeActivityNavigationInit4(private val menuItem: MenuItem?, private val activity: HomeActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (menuItem != null)
            menuItem.icon = BitmapDrawable(activity.resources, resource)
    }
}
