// Stand-in for the Firebase SDK's app (named in the README): it keeps the one app it is asked for.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val apps = ArrayList<FirebaseApp>()

        fun initializeApp(context: Context): FirebaseApp {
            if (apps.isEmpty()) apps.add(FirebaseApp())
            return apps[0]
        }

        fun getApps(context: Context): List<FirebaseApp> = apps
    }
}
