package lib.permission.helper

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Asks for the permissions not yet granted and tells callback how the user answered; the
 * activity hands its onRequestPermissionsResult on to this helper.
 */
class PermissionHelper(private val activity: Activity, private val permissions: Array<String>, private val requestCode: Int) {
    private var callback: PermissionCallback? = null

    fun request(callback: PermissionCallback) {
        this.callback = callback
        // Only permissions not yet granted are asked for; with two of three already granted, the
        // dialog shows one.
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        // onShowRationale is only a notice: the request below still goes out right after it.
        if (missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) callback.onShowRationale()
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results that arrive before request was called are ignored.
        val callback = callback ?: return
        if (requestCode != this.requestCode) return
        // Pairs each permission with the result at its index; a missing result counts as not
        // granted, and a cancelled request with empty arrays ends in onDenied.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        when {
            granted.isEmpty() -> callback.onDenied()
            // Compared with the permissions in this result, which are the ones asked for, not the
            // constructor's full list.
            granted.size == permissions.size -> callback.onGranted()
            else -> callback.onPartiallyGranted(granted.toTypedArray())
        }
    }

    interface PermissionCallback {
        fun onShowRationale()

        fun onGranted()

        fun onDenied()

        fun onPartiallyGranted(grantedPermission: Array<String>)
    }
}
