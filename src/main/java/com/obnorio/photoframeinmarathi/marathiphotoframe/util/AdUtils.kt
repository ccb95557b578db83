package com.obnorio.photoframeinmarathi.marathiphotoframe.util

import lib.core.common.ads.unit.InterstitialAd

object AdUtils {
    /**
     * Shows the interstitial if one has loaded; otherwise nothing happens.
     */
    fun showInterstitial(interstitialAd: InterstitialAd?) {
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show()
    }
}
