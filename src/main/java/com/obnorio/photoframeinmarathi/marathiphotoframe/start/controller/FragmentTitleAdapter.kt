/*
 * Pager adapter backed by two parallel lists, one of fragments and one of titles. addFragment
 * appends to both, so each position indexes a matching pair, and the page count follows the
 * fragment list.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentTitleAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * The order of calls sets each page's position, so the third call becomes position 2.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
