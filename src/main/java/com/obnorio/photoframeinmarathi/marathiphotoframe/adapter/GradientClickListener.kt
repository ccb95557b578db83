/*
 * Passes the FrameModel bound to a gradient card to the adapter's
 * AssetActionListener.onGradientSelected when the card is tapped.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.view.View
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel

internal class GradientClickListener(private val holder: AssetAdapter.GradientHolder, private val model: FrameModel) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.getAdapter().listener.onGradientSelected(model)
    }
}
