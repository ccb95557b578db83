/*
 * First screen shown before MainActivity. It shows an agreement text with two tappable links. Its
 * start handler marks the first run as done, schedules an analytics job and replaces this screen
 * with MainActivity. Back needs two presses within two seconds to exit: the first press sets
 * pressedBackOnce and posts BackPressResetRunnable, which clears the flag again.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.obnorio.base.apps.task.AnalyticsWorker
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import lib.core.common.config.AppPreferences
import common.base.core.ext.showToast

class StartActivity : AppCompatActivity() {

    /**
     * Read by onBackPressed and cleared by BackPressResetRunnable; it is internal so that runnable
     * can reset it.
     */
    internal var pressedBackOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val text = getString(R.string.agree)
        // The spans below use fixed character offsets into this string, so it must be at least 80
        // characters long or setSpan throws.
        val linkedText = SpannableString(text)
        // Clickable ranges for the privacy policy and the terms inside R.string.agree
        linkedText.setSpan(
                PrivacyPolicySpan(this), 44, 58,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkedText.setSpan(
                TermsOfServiceSpan(this), 63, 80,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.textAgree).text = linkedText
        // LinkMovementMethod lets taps reach the ClickableSpans, and the transparent highlight
        // hides the tap highlight.
        findViewById<TextView>(R.id.textAgree).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.textAgree).highlightColor = Color.TRANSPARENT
    }

    /**
     * Takes a View so it can serve as a click handler; finish() after startActivity removes this
     * screen from the back stack.
     */
    fun start(view: View) {
        AppPreferences.getInstance().setFirstRun(false)
        AnalyticsWorker.schedule(this, "job_analytics")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        if (pressedBackOnce) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            pressedBackOnce = true
            showToast(R.string.press_again_to_exit)
            Handler().postDelayed(BackPressResetRunnable(this), 2000)
        }
    }

}
