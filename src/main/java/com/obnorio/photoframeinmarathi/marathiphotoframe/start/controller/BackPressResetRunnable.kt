/*
 * Clears StartActivity's pressedBackOnce flag when run, ending the double-back-press exit window.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

internal class BackPressResetRunnable(private val activity: StartActivity) : Runnable {
    override fun run() {
        activity.pressedBackOnce = false
    }
}
