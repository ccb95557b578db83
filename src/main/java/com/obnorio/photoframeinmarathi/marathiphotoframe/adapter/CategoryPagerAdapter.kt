package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.support.v4.app.H
import android.support.v4.app.n
import android.support.v4.app.u

/**
 * Pages follow the order fragments were added in, and the page count equals the number added.
 */
class CategoryPagerAdapter(fragmentManager: u) : H(fragmentManager) {
    private val fragmentList = ArrayList<n>()

    override fun c(position: Int): n {
        return fragmentList[position]
    }

    override fun a(): Int {
        return fragmentList.size
    }

    fun addFragment(fragment: n) {
        fragmentList.add(fragment)
    }
}
