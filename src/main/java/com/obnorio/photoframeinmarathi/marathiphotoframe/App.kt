package com.obnorio.photoframeinmarathi.marathiphotoframe

import a.b.g.a_2
import android.app.Application
import android.content.Context
import android.support.v4.app.q
import c.c.e.c.i_2
import c.c.e.d_2
import c.d.a.a.b.l
import c.d.a.c.b_2
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import d.a.a.a.f_2

@Suppress("DEPRECATION")
class App : Application() {
    var firstFlag = true
    var secondFlag = true

    private var bannerAd: l? = null

    override fun onCreate() {
        super.onCreate()
        val context = this

        d_2.b(context)
        if (d_2.a(context).isNotEmpty()) {
            i_2.a().a(true)
        }

        b_2.b.a().i()
        MobileAds.initialize(context, getString(R.string.admob_app_id))
        c.d.a.c.d_2.o.a().a(context)

        var builder = f_2.Builder(context)
        builder.a(Crashlytics())
        f_2.a(builder.a())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so that the base context is already attached when a_2.a sees this.
        a_2.a(this)
    }

    private fun createBannerAd(activity: q) {
        var first = 0
        var ad = l(activity, 20)
        bannerAd = ad
        ad.a().put(first, getString(R.string.admob_banner_other))
        // start loading, leaving the argument at its default
        ad.a()
    }

    /**
     * Builds the banner only on the first call. Later calls return the same instance whatever
     * activity is passed, until releaseBannerAd clears it.
     */
    fun getBannerAd(context: q): l {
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
        bannerAd?.c()
        bannerAd = null
    }
}
