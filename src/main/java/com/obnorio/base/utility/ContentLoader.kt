package com.obnorio.base.utility

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.crashlytics.android.Crashlytics
import lib.core.common.config.AppConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Loads a JSON list from the content server. The copy kept from the last load comes back first,
 * as one list, so a screen fills at once and also offline; then each item of the server's list
 * that the copy lacked comes back on its own. Both arrive on the main thread, none after cancel().
 */
abstract class ContentLoader<T> {
    var basePath = ""

    private var cancelled = false

    protected fun start(context: Context, path: String) {
        val copy = File(context.cacheDir, "lists" + path.replace('/', '_'))
        val saved = try {
            JSONArray(copy.readText())
        } catch (e: Exception) {
            JSONArray()
        }
        val known = HashSet<String>()
        val list = ArrayList<T>()
        for (i in 0 until saved.length()) {
            known.add(saved.getJSONObject(i).toString())
            list.add(parse(saved.getJSONObject(i)))
        }
        Handler(Looper.getMainLooper()).post { if (!cancelled) onListLoaded(list) }
        Utility.fetch(AppConfig.getInstance().serverUrl + path) { bytes ->
            if (bytes != null && !cancelled) try {
                val items = JSONArray(String(bytes))
                for (i in 0 until items.length()) {
                    if (known.add(items.getJSONObject(i).toString())) onItemLoaded(parse(items.getJSONObject(i)))
                }
                copy.writeBytes(bytes)
            } catch (e: JSONException) {
                Crashlytics.logException(e)
            }
        }
    }

    fun cancel() {
        cancelled = true
    }

    protected abstract fun parse(json: JSONObject): T

    protected abstract fun onListLoaded(list: ArrayList<T>)

    protected abstract fun onItemLoaded(item: T)
}
