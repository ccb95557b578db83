/*
 * Singleton over the "app_preferences" SharedPreferences file. init must run before any other
 * call, because preferences is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package lib.core.common.config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings on the device, kept in SharedPreferences.
 */
class AppPreferences private constructor() {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    fun isRestartNeeded() = preferences.getBoolean(RESTART_NEEDED, false)

    fun setRestartNeeded(needed: Boolean) {
        // apply writes to disk in the background; later reads through this instance already see
        // the new value.
        preferences.edit().putBoolean(RESTART_NEEDED, needed).apply()
    }

    /**
     * True until the user accepts the terms on the start screen (setFirstRun(false)).
     */
    fun shouldOpenStart() = preferences.getBoolean(FIRST_RUN, true)

    fun setFirstRun(firstRun: Boolean) {
        preferences.edit().putBoolean(FIRST_RUN, firstRun).apply()
    }

    fun getAdCount() = preferences.getInt(AD_COUNT, 0)

    fun setAdCount(count: Int) {
        preferences.edit().putInt(AD_COUNT, count).apply()
    }

    fun incrementAdCount() {
        // Read then write: a stored 4 becomes 5, and a count never set starts from the default 0
        // and becomes 1.
        setAdCount(getAdCount() + 1)
    }

    companion object {
        private const val RESTART_NEEDED = "restart_needed"
        private const val FIRST_RUN = "first_run"
        private const val AD_COUNT = "ad_count"

        private val instance = AppPreferences()

        fun getInstance() = instance
    }
}
