/*
 * Ad listener that reloads MainActivity's interstitial ad after one is closed, and skips the
 * reload when that ad is null.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import common.base.core.ads.listener.AdListener

class MainDismissCallback
internal constructor(private val activity: MainActivity) : AdListener() {

    override fun onAdClosed() {
        MainActivity.getInterstitialAd(activity)?.load()
    }
}
