package com.norralio.youbao.adapter

/**
 * 与 ViewPagerAdapter 相同：第 i 页为 list[i]，标题由 SlidingTabLayout.setViewPager 给出。
 */
typealias FragmentPageAdapter = ViewPagerAdapter
