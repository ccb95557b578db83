package com.obnorio.base.utility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import com.crashlytics.android.Crashlytics
import java.net.URL

object Utility {
    private var permissionDialog: AlertDialog? = null

    /**
     * Forgets a permission dialog that an earlier screen left open.
     */
    fun initialize() {
        permissionDialog = null
    }

    /**
     * The storage and camera permissions that making and saving a picture needs.
     */
    fun hasPermissions(context: Context): Boolean {
        return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Opens one of the app's pages; tag names it in the log: "a" attribution, "p" privacy, "t" terms.
     */
    fun openWebPage(context: Context, tag: String, url: String) {
        Log.i("Utility", "page $tag")
        openLink(context, url)
    }

    fun openLink(context: Context, link: String) {
        openUri(context, Uri.parse(link))
    }

    fun openUri(context: Context, uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun storeUri(packageName: String): Uri = Uri.parse("market://details?id=$packageName")

    fun openStorePage(context: Context, packageName: String) {
        openUri(context, storeUri(packageName))
    }

    /**
     * Explains why the permissions are needed; its OK button opens the app's settings page, for
     * the result requestCode.
     */
    fun showPermissionDialog(activity: Activity, text: String, requestCode: Int) {
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        permissionDialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.startActivityForResult(settings, requestCode) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Closes the permission dialog once the user comes back with the permissions granted.
     */
    fun onActivityResumed(activity: Activity) {
        if (hasPermissions(activity)) {
            permissionDialog?.dismiss()
            permissionDialog = null
        }
    }

    fun shouldCheckUpdate(activity: Activity): Boolean {
        return isContextReady(activity) && canDownload(activity)
    }

    fun canDownload(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo?.isConnected == true
    }

    fun isContextReady(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Reads url on a background thread and hands its bytes, or null when that failed, to done on
     * the main thread.
     */
    fun fetch(url: String, done: (ByteArray?) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val bytes = try {
                URL(url).readBytes()
            } catch (e: Exception) {
                Crashlytics.logException(e)
                null
            }
            handler.post { done(bytes) }
        }.start()
    }
}
