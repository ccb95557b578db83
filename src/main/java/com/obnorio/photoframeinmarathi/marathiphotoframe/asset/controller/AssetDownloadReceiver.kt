package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics

class AssetDownloadReceiver(val fragment:AssetFragment):BroadcastReceiver()
{
    override fun onReceive(context:Context?, intent:Intent?)
    {
        try {
            val name = intent?.getStringExtra("data")
            // Broadcasts without a non-empty "data" extra are ignored.
            if (name.isNullOrEmpty()) return
            if (fragment.category != null && name == fragment.category!!.folder) {
                val visible = fragment.isVisible
                if (visible) fragment.adapter?.notifyDataSetChanged()
                // The refresh is applied now when isVisible is true, otherwise deferred. A later refresh
                // made while isVisible is true clears the flag.
                fragment.refreshPending = !visible
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }
}
