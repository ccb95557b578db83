// Stand-in for the ad library's listener (named in the README).
package common.base.core.ads.listener

open class AdListener {
    open fun onAdClosed() {
    }
}
