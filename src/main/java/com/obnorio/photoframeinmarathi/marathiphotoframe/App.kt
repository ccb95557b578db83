package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.support.v4.app.FragmentActivity
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import io.fabric.sdk.android.Fabric
import lib.core.common.ads.unit.BannerAd
import lib.core.common.config.AppConfig
import lib.core.common.config.AppPreferences

@Suppress("DEPRECATION")
class App : Application() {
    var updatePromptEnabled = true
    var running = true

    private var bannerAd: BannerAd? = null

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        }

        AppConfig.getInstance().load(this)
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        AppPreferences.getInstance().init(this)

        Fabric.with(Fabric.Builder(this).kits(Crashlytics()).build())
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so that the base context is already attached when MultiDex sees this.
        MultiDex.install(this)
    }

    private fun createBannerAd(activity: FragmentActivity) {
        val ad = BannerAd(activity, 20)
        bannerAd = ad
        ad.adUnitIds[0] = getString(R.string.admob_banner_other)
        // start loading, leaving the argument at its default
        ad.load()
    }

    /**
     * Builds the banner only on the first call. Later calls return the same instance whatever
     * activity is passed, until releaseBannerAd clears it.
     */
    fun getBannerAd(context: FragmentActivity): BannerAd {
        if (bannerAd == null) {
            createBannerAd(context)
        }
        return bannerAd!!
    }

    /**
     * Clears the cached banner, so the next getBannerAd call builds a new one for the activity it
     * is given.
     */
    fun releaseBannerAd() {
        bannerAd?.destroy()
        bannerAd = null
    }

    /**
     * Turns the update prompt off (the dialog's "later" button) or on; updatePromptEnabled holds
     * it.
     */
    fun setPromptEnabled(enabled: Boolean) {
        updatePromptEnabled = enabled
    }

    /**
     * True while the prompt is on, the user has not asked to exit, and the content server names a
     * newer version than this one.
     */
    fun isUpdateAvailable(): Boolean {
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        return updatePromptEnabled && running && AppConfig.getInstance().getLatestVersion() > versionCode
    }

    /**
     * running stays true until the user asks to exit.
     */
    fun setExitRequested(requested: Boolean) {
        running = !requested
    }

    /**
     * Releases what the app holds beyond a screen, the shared banner, when the app closes.
     */
    fun closeApp() {
        releaseBannerAd()
    }

    companion object {
        /**
         * The running application, for code that is given no context (AppUtils.restartApp).
         */
        lateinit var instance: App
            private set
    }
}
