/*
 * Handles the outcome of a storage permission request for a chosen frame category. On grant it
 * sets the category type to "fr", opens FrameActivity with the category under the "data" extra,
 * and then shows an interstitial ad. On denial it shows a permission dialog with the storage
 * rationale text. The rationale and partial-grant callbacks do nothing.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.content.Intent

import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import lib.permission.helper.PermissionHelper

class FramePermissionCallback internal constructor(
        private val activity: MainActivity,
        private val category: Category
) : PermissionHelper.PermissionCallback {
    override fun onShowRationale() {
    }

    override fun onGranted() {
        //Storage permission granted
        category.type = "fr"
        val intent = Intent(activity, FrameActivity::class.java)
        intent.putExtra("data", category)
        activity.startActivity(intent)
        activity.showInterstitialAd()
    }

    override fun onDenied() {
        //Permission denied
        val permissionRationale = activity.getString(R.string.permission_storage)
        Utility.showPermissionDialog(activity, permissionRationale, 2)
    }

    override fun onPartiallyGranted(grantedPermission: Array<String>) {

    }

}
