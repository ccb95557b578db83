package lib.core.common.config

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's remote settings, from config.json on the content server (whose address is the
 * content_server setting). The plain defaults hold until they arrive.
 */
class AppConfig private constructor() {
    var serverUrl = ""

    private var adMode = 0
    private var forceUpdate = false
    private var latestVersion = 0
    private var loaded = false
    private val listeners = ArrayList<() -> Unit>()

    fun load(context: Context) {
        serverUrl = context.getString(R.string.content_server)
        adMode = 0
        forceUpdate = false
        latestVersion = 0
        loaded = false
        Utility.fetch("$serverUrl/config.json") { bytes ->
            if (bytes != null) try {
                val json = JSONObject(String(bytes))
                adMode = json.optInt("adMode")
                forceUpdate = json.optBoolean("forceUpdate")
                latestVersion = json.optInt("latestVersion")
                loaded = true
                listeners.forEach { it() }
                listeners.clear()
            } catch (e: JSONException) {
                Crashlytics.logException(e)
            }
        }
    }

    /**
     * Runs listener on the main thread once the settings have arrived, at once if they have.
     */
    fun whenLoaded(listener: () -> Unit) {
        if (loaded) listener() else listeners.add(listener)
    }

    fun isForceUpdate() = forceUpdate

    fun getAdMode() = adMode

    fun getLatestVersion() = latestVersion

    companion object {
        private val instance = AppConfig()

        fun getInstance() = instance
    }
}
