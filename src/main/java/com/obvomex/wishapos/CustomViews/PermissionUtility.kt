/*
 * Checks storage and camera permissions and requests any that are missing. checkPermission stores
 * the context, then asks addPermission about each permission; addPermission collects the ungranted
 * ones and reports whether Android wants a rationale. If any rationale is wanted, a dialog naming
 * those permissions runs the system request only after OK; otherwise the request is made at once.
 * The answer reaches the activity under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, and the context
 * must be an Activity.
 */
package com.obvomex.wishapos.CustomViews

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import java.util.ArrayList

class PermissionUtility {

    /**
     * Set by checkPermission before either private helper reads it.
     */
    internal lateinit var context: Context

    // Check App Permission
    fun checkPermission(context: Context): Boolean {
        val listPermissionsNeeded = ArrayList<String>()
        this.context = context
        // Below Android 6.0 permissions are granted at install, so true is returned without
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = ArrayList<String>()

            if (!addPermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                listPermissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            if (!addPermission(permission, Manifest.permission.READ_EXTERNAL_STORAGE))
                listPermissionsNeeded.add("READ_EXTERNAL_STORAGE");
            if (!addPermission(permission, Manifest.permission.CAMERA))
                listPermissionsNeeded.add("CAMERA");

            if (permission.size > 0) {
                if (listPermissionsNeeded.size > 0) {
                    // Need Rationale
                    var message = "You need to grant access to " + listPermissionsNeeded[0]
                    // Example: if READ_EXTERNAL_STORAGE and CAMERA need a rationale, the message
                    // reads "You need to grant access to READ_EXTERNAL_STORAGE, CAMERA", yet every
                    // ungranted permission is requested.
                    for (i in 1 until listPermissionsNeeded.size)
                        message = message + ", " + listPermissionsNeeded[i]
                    showMessageOKCancel(message, DialogInterface.OnClickListener { dialog, which ->
                        ActivityCompat.requestPermissions(
                            context as Activity,
                            permission.toTypedArray(),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
                        )
                    })
                    // false is returned while the dialog is open; Cancel only dismisses it.
                    return false
                }
                // No rationale needed: request straight away and return false, as the
                // user has not answered yet.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    permission.toTypedArray(),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
                )
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Returns false only for an ungranted permission that needs a rationale.
     */
    private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    permission
                )
            )
                return false;
        }
        return true;
    }

    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }

    companion object {
        val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS =
            124
    }
}
