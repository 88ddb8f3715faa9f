// Stand-in for dhaval2404's ImagePicker: picks an image with the system's gallery picker.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

object ImagePicker {
    /**
     * Request code of the pick's result. The chosen image comes back to the activity's
     * onActivityResult as the result Intent's data Uri, under the code MyProfileActivity reads a
     * gallery pick with (its SELECT_IMAGE, 1).
     */
    const val REQUEST_CODE = 1

    fun with(activity: Activity) = Builder(activity)

    /**
     * The system picker hands back the image as chosen: crop, compress and maxResultSize are
     * taken but not applied (the caller makes its own thumbnail of the picked file).
     */
    class Builder(private val activity: Activity) {
        fun crop() = this

        fun compress(maxSizeKb: Int) = this

        fun maxResultSize(width: Int, height: Int) = this

        // Gallery only; the library also offers the camera.
        fun start() {
            activity.startActivityForResult(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE
            )
        }
    }
}
