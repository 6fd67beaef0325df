/*
 * Feeds a fixed list of prebuilt fragments to a ViewPager2, hosted either by a fragment or by an
 * activity.
 */
package com.norralio.youbao.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPage2Adapter : FragmentStateAdapter {

    var mFragments: List<Fragment>

    constructor(fragment: Fragment, mFragments: List<Fragment>) : super(fragment) {
        this.mFragments = mFragments
    }

    constructor(fragmentActivity: FragmentActivity, mFragments: List<Fragment>) : super(
        fragmentActivity
    ) {
        this.mFragments = mFragments
    }


    /**
     * Returns the list element itself rather than building a new fragment; position stays between
     * 0 and getItemCount() - 1.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }

}
