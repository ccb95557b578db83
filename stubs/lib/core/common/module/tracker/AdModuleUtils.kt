// Stand-in for the ad library's tracker (named in the README): there is no ad network to report to.
package lib.core.common.module.tracker

import android.app.Activity

object AdModuleUtils {
    fun loadAdTracker(activity: Activity) {
    }
}
