/*
 * Handles a dialog button click by calling setPromptEnabled(false) on the App application object;
 * the which argument is ignored, so any button does this.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.content.DialogInterface

import com.obnorio.photoframeinmarathi.marathiphotoframe.App

internal class AppFlagDialogListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        (activity.application as App).setPromptEnabled(false)
    }
}
