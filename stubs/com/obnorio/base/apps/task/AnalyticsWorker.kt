// Stand-in for the maker's analytics job (named in the README): there is no analytics server, so
// scheduling only logs the job's tag.
package com.obnorio.base.apps.task

import android.content.Context
import android.util.Log

object AnalyticsWorker {
    fun schedule(context: Context, tag: String) {
        Log.i("AnalyticsWorker", "scheduled $tag")
    }
}
