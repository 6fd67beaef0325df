/*
 * Serves a fixed fragment list to a classic ViewPager: page i is mFragments[i] and the page count
 * is the list size.
 */
package com.norralio.youbao.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(
    var fm: FragmentManager,
    var mFragments: List<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(i: Int): Fragment {
        return mFragments[i]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

}
