// Stand-in for the mobile ads SDK (named in the README): there is no ad network to start.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, appId: String) {
    }
}
