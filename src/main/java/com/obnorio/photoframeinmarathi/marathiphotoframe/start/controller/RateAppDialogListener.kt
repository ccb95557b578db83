/*
 * Dialog button listener that opens the store page for this app's own package name through
 * Utility.openStorePage; which button was pressed is not checked.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.content.DialogInterface

import com.obnorio.base.utility.Utility

internal class RateAppDialogListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val packageName = activity.packageName
        Utility.openStorePage(activity, packageName)
    }

}
