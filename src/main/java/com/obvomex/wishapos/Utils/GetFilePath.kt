/*
 * Turns a URI from a file picker into a path on the device when it can be resolved to one, and
 * into null otherwise.
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object GetFilePath {

    /**
     * File-system path of a picked file: a file URI's own path, a primary-storage document's
     * path, or the MediaStore DATA column of a media document or content URI. Null when the
     * provider gives no path.
     */
    fun getPath(context: Context, uri: Uri): String? {
        // A file URI already carries its path, so no provider is asked.
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        var contentUri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, and only the first two parts are used, so
            // "primary:Download/a:b.pdf" keeps just "Download/a".
            val split = DocumentsContract.getDocumentId(uri).split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" ->
                    return if ("primary".equals(split[0], ignoreCase = true) && split.size > 1)
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    else null
                "com.android.providers.media.documents" -> {
                    // Types other than video and audio, such as image, are looked up among images,
                    // and the part after the colon is used as the MediaStore row id.
                    contentUri = when (split[0]) {
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    selection = MediaStore.MediaColumns._ID + "=?"
                    selectionArgs = arrayOf(split[1])
                }
                else -> return null
            }
        }
        val column = MediaStore.MediaColumns.DATA
        // A null cursor or a cursor with no row gives null. use closes the cursor, and the return
        // inside it leaves getPath directly.
        context.contentResolver.query(contentUri, arrayOf(column), selection, selectionArgs, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
        return null
    }
}
