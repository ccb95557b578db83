/*
 * Sets up the "updates" notification channel and posts an update notice when the remote settings
 * say a newer version exists. createChannels must run on API 26 and later before the notice can
 * appear. setUpdateListener defers its work through AppConfig.whenLoaded, so the notice comes only
 * after the settings have arrived.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.notification.channel

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.App
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import lib.core.common.config.AppConfig

object ChannelHelper {
    private const val UPDATES = "updates"

    /**
     * NotificationChannel exists only from API 26, so callers must check the version first.
     */
    @RequiresApi(26)
    fun createChannels(context: Context) {
        val channel = NotificationChannel(UPDATES, context.getString(R.string.channel_updates), NotificationManager.IMPORTANCE_DEFAULT)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    /**
     * Once the remote settings arrive and name a newer version, notifies the user; the
     * notification opens the app's store page.
     */
    fun setUpdateListener(activity: Activity) {
        // The deferred block holds the application, not the activity, so a closed activity is not
        // kept alive while waiting for the settings.
        val app = activity.application as App
        AppConfig.getInstance().whenLoaded {
            if (app.isUpdateAvailable()) {
                val store = Intent(Intent.ACTION_VIEW, Utility.storeUri(app.packageName))
                val notification = NotificationCompat.Builder(app, UPDATES)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(app.getString(R.string.app_name))
                    .setContentText(app.getString(R.string.update_app))
                    .setContentIntent(PendingIntent.getActivity(app, 0, store, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
                    .build()
                // A fixed id of 1 makes a later notice replace an earlier one instead of stacking.
                NotificationManagerCompat.from(app).notify(1, notification)
            }
        }
    }
}
