package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.H

class FragmentTitleAdapter(fragmentManager: FragmentManager) : H(fragmentManager) {

    /**
     * addFragment is the only writer to either list, so fragment i always pairs with title i.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun c(position: Int): Fragment {
        // A position outside 0 until the fragment count throws IndexOutOfBoundsException.
        return fragments[position]
    }

    override fun a(position: Int): CharSequence? {
        return titles[position]
    }

    override fun a(): Int {
        return fragments.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
