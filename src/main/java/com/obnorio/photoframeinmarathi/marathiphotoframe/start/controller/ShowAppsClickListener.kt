/*
 * Click listener for MainActivity that moves the view pager to page index 2 and then closes the
 * navigation drawer.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View

import com.obnorio.photoframeinmarathi.marathiphotoframe.R

internal class ShowAppsClickListener(private val activity: MainActivity) : View.OnClickListener {


    override fun onClick(v: View) {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 2
        // Gravity.START closes the drawer on the layout's start side, which follows right-to-left
        // layouts.
        activity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
    }
}
