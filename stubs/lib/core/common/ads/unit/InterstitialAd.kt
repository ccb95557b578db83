// Stand-in for the ad library's interstitial unit (named in the README): load marks it loaded,
// show closes it at once and tells the listener; no ad network is reached.
package lib.core.common.ads.unit

import android.app.Activity
import common.base.core.ads.listener.AdListener

class InterstitialAd(private val activity: Activity) {
    val adUnitIds = HashMap<Int, String>()

    private var listener: AdListener? = null
    private var loaded = false

    fun setAdListener(listener: AdListener?) {
        this.listener = listener
    }

    fun load() {
        loaded = true
    }

    fun isLoaded() = loaded

    fun show() {
        if (!loaded) return
        loaded = false
        listener?.onAdClosed()
    }

    fun destroy() {
        loaded = false
    }
}
