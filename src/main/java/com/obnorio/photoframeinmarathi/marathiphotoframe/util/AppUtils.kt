package com.obnorio.photoframeinmarathi.marathiphotoframe.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.App
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import lib.core.common.config.AppPreferences

object AppUtils {
    /**
     * Starts the app anew from its main screen in a fresh task, and clears the restart request.
     */
    fun restartApp(packageName: String) {
        AppPreferences.getInstance().setRestartNeeded(false)
        App.instance.startActivity(Intent.makeRestartActivityTask(ComponentName(packageName, MainActivity::class.java.name)))
    }

    /**
     * Loads the banner that the frame screens share, so that it is ready when they open.
     */
    fun loadAds(activity: FragmentActivity) {
        (activity.application as App).getBannerAd(activity)
    }

    fun shareApp(activity: Activity) {
        val text = activity.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + activity.packageName
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)))
    }
}
