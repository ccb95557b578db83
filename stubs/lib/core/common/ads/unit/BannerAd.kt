// Stand-in for the ad library's banner unit (named in the README): no ad network is reached; a
// plain labelled bar takes the banner's place, so that the screens keep their layout.
package lib.core.common.ads.unit

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class BannerAd(private val activity: Activity, val type: Int, private val container: ViewGroup? = null) {
    val adUnitIds = HashMap<Int, String>()

    private var view: TextView? = null

    /**
     * Builds the banner and shows it in target, by default the container it was made for.
     */
    fun load(target: ViewGroup? = container) {
        if (view == null) view = TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
            setTextColor(Color.DKGRAY)
        }
        if (target != null) showIn(target, activity)
    }

    fun showIn(target: ViewGroup, activity: Activity) {
        val banner = view ?: return
        (banner.parent as? ViewGroup)?.removeView(banner)
        target.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, (50 * activity.resources.displayMetrics.density).toInt())
    }

    fun destroy() {
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
    }
}
