package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.ui.auction.dialog.DraftMoreDia
import com.norralio.youbao.ui.mine.fragment.DraftBoxFragment
import com.norralio.youbao.ui.store.fragment.ProductManagerFragment
import kotlinx.android.synthetic.main.activity_draft_box.*

class DraftBoxActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_draft_box

    // 0: normal, 1: choosing drafts to post, 2: choosing drafts to delete
    var status = 0

    // Titles pair with the fragments in list by index, so reordering one means reordering the
    // other.
    private val titles = arrayOf("一口价", "拍卖")

    override fun initView() {
        setTitle("草稿箱")
        // Page 0 shows first and onPageSelected is not fired for it, so the right icon starts
        // hidden here.
        getTitleBar()?.hideRightIV()

        val list = mutableListOf<Fragment>()
        // Kept in a local so the title-bar handlers below can switch its selection mode.
        val draftBoxFragment = DraftBoxFragment.newInstance()
        list.add(ProductManagerFragment.newInstance(0))
        list.add(draftBoxFragment)

        vp_draft_box?.adapter = FragmentPageAdapter(supportFragmentManager, list)
        stl_draft_box?.setViewPager(vp_draft_box, titles)
        vp_draft_box?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Only the page at index 1 (DraftBoxFragment) gets the more menu and selection
                // modes; any other page hides both right-side items.
                if (position == 1) {
                    // status persists across page switches, so coming back to index 1 while
                    // selecting restores the cancel action instead of the menu.
                    when (status) {
                        0 -> {
                            getTitleBar()?.hideRightTV()
                            getTitleBar()?.showRightIV()
                            setRightClick(R.drawable.auction_more) {
                                val dialog = DraftMoreDia.newInstance()
                                    .show(supportFragmentManager) as DraftMoreDia
                                dialog.setPostLis {
                                    getTitleBar()?.hideRightIV()
                                    // The icon is hidden and status set before the fragment
                                    // switches to post-selection mode; cancel returns everything
                                    // to mode 0.
                                    status = 1
                                    draftBoxFragment.changeStatusUI(1)
                                    dialog.dismiss()
                                    setRightClick("取消") {
                                        status = 0
                                        draftBoxFragment.changeStatusUI(0)
                                        getTitleBar()?.showRightIV()
                                        getTitleBar()?.hideRightTV()
                                    }
                                }
                                dialog.setDelLis {
                                    getTitleBar()?.hideRightIV()
                                    status = 2
                                    draftBoxFragment.changeStatusUI(2)
                                    dialog.dismiss()
                                    setRightClick("取消") {
                                        status = 0
                                        draftBoxFragment.changeStatusUI(0)
                                        getTitleBar()?.showRightIV()
                                        getTitleBar()?.hideRightTV()
                                    }
                                }
                            }
                        }
                        // Post and delete selection share the same cancel path back to mode 0.
                        1, 2 -> {
                            getTitleBar()?.showRightTV()
                            setRightClick("取消") {
                                status = 0
                                draftBoxFragment.changeStatusUI(0)
                                getTitleBar()?.showRightIV()
                                getTitleBar()?.hideRightTV()
                            }
                        }
                    }
                } else {
                    getTitleBar()?.hideRightTV()
                    getTitleBar()?.hideRightIV()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, DraftBoxActivity::class.java))
        }
    }
}
