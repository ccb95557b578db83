/*
 * Clickable span for StartActivity's agreement text. A tap opens the URL from R.string.privacy
 * through Utility.openWebPage with the tag "p", and the span text is drawn underlined.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.R

class PrivacyPolicySpan
internal constructor(private val activity: StartActivity) : ClickableSpan() {

    override fun onClick(textView: View) {
        val url = activity.getString(R.string.privacy)
        Utility.openWebPage(activity, "p", url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps ClickableSpan's default link colour before setting the underline.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
