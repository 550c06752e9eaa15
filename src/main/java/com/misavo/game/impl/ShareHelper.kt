/*
 * Opens the system send action so another app can receive local video or image files. Each path is
 * first turned into a content URI through FileProvider, under the authority made of the package
 * name plus ".qgFileProvider". The single-file methods differ only in MIME type, and shareImages
 * sends a list of URIs with the multiple-send action.
 */
package com.misavo.game.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ShareHelper {

    fun shareVideo(activity: Activity, mediaPath: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // getUriForFile throws IllegalArgumentException when the path lies outside this provider's
        // configured directories, and the authority must match the provider declared for the app.
        val videoUri = FileProvider.getUriForFile(
            activity,
            activity.getPackageName() + ".qgFileProvider",
            File(mediaPath)
        )

        intent.putExtra(Intent.EXTRA_STREAM, videoUri)
        intent.type = "video/*"
        // The intent goes straight to startActivity with no chooser, so it throws
        // ActivityNotFoundException when no app handles the send.
        activity.startActivity(intent)
    }

    fun shareImage(activity: Activity, mediaPath: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val imageUri = FileProvider.getUriForFile(
            activity,
            activity.getPackageName() + ".qgFileProvider",
            File(mediaPath)
        )

        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.type = "image/*"
        activity.startActivity(intent)
    }

    fun shareImageFile(activity: Activity, mediaPath: String) {
        val f = File(mediaPath)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        val imageUri = FileProvider.getUriForFile(
            activity,
            activity.getPackageName() + ".qgFileProvider",
            f
        )
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.type = "image/*"
        activity.startActivity(intent)
    }

    fun shareImages(activity: Activity, mediaPaths: ArrayList<String>) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val imageUris = ArrayList<Uri>()
        // One path outside the provider's directories aborts the whole share before any activity
        // starts, and an empty list still sends an intent with no streams.
        for (p in mediaPaths) {
            imageUris.add(
                FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".qgFileProvider",
                    File(p)
                )
            )
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        intent.type = "image/*"
        activity.startActivity(intent)
    }
}
