// Stand-in for Crashlytics (named in the README): a logged exception goes to the device log.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        fun logException(e: Throwable) {
            Log.e("Crashlytics", "logged exception", e)
        }
    }
}
