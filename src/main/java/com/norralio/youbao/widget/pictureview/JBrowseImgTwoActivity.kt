/*
 * Full-screen image viewer that pages through image paths passed in the launching Intent, starts
 * at a given index and shows a "current/total" counter. start builds that Intent, and onCreate
 * makes the status bar translucent before initData wraps each path in a PhotoInfo for
 * PhotoPreviewAdapter and initView binds the pager. The adapter reports taps and drags back
 * through the PhotoCallback methods. Dragging down shrinks the pager and fades the black backdrop,
 * and on release the pager either snaps back or the screen closes with no transition animation.
 */
package com.norralio.youbao.widget.pictureview

import a.tlib.utils.getIntExtra
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R

class JBrowseImgTwoActivity : AppCompatActivity(), ViewPager.OnPageChangeListener, View.OnClickListener,
    PhotoPreviewAdapter.PhotoCallback {
    private lateinit var mActivity: Activity
    private var mImgList: ArrayList<String>? = null
    private var mCurrentIndex = 0


    private var mAdapter: PhotoPreviewAdapter? = null

    private var bFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//状态栏透明
            val window = window
            val attributes = window.attributes
            attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or attributes.flags
            window.attributes = attributes
        }
        setContentView(R.layout.fragment_show_img)
        initData()
        initView()
    }

    private fun initData() {
        mActivity = this
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        mImgList = intent.getStringArrayListExtra(PARAMS_IMGS)
        // Falls back to page 0 when the launcher passed no index.
        mCurrentIndex = mActivity.getIntExtra(PARAMS_INDEX, 0)

        var imgList: ArrayList<PhotoInfo> = arrayListOf()
        mImgList?.let {
            for (item in 0..(it.size - 1)) {
                val photoInfo = PhotoInfo()
                photoInfo.setPhotoPath(it.get(item))
                imgList.add(photoInfo)
            }
        }
        mAdapter = PhotoPreviewAdapter(mActivity, imgList, this)
    }

    fun initView() {
        // A missing or empty list ends the screen here, before the pager or counter are touched,
        // so the !! in setPage only runs on a non-empty list.
        if (mImgList == null || mImgList!!.size == 0) {
            mActivity.finish()
            return
        }
        val viewPager = findViewById<GFViewPager>(R.id.vp_pager)
        viewPager?.adapter = mAdapter
        viewPager?.currentItem = mCurrentIndex
        viewPager?.addOnPageChangeListener(this)
        setPage()
    }

    override fun onResume() {
        super.onResume()
        // The opaque black backdrop is set only on the first resume; later resumes leave the
        // backdrop as it is.
        if (bFirstResume) {
            bFirstResume = false
            val rlRoot = findViewById<RelativeLayout>(R.id.rl_root)
            rlRoot?.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(1f)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 图片数量下标显示
     */
    private fun setPage() {
        var page = findViewById<TextView?>(R.id.tv_page)
        // For example, mCurrentIndex 2 with five images shows "3/5".
        page?.text = "${mCurrentIndex + 1}/${mImgList!!.size}"
    }

    companion object {
        const val PARAMS_IMGS = "imgs"
        const val PARAMS_INDEX = "index"

        fun start(context: Context, imgs: ArrayList<String>, position: Int) {
            val intent = Intent(context, JBrowseImgTwoActivity::class.java)
            intent.putExtra(PARAMS_IMGS, imgs)
            intent.putExtra(PARAMS_INDEX, position)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Keeps the index in step with swipes so the counter shows the visible page.
        mCurrentIndex = position
        setPage()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onPhotoClick() {
        onExitAnim()
    }

    override fun onDrag(x: Float, y: Float) {
        onDragAnim(x, y)
    }

    override fun onDragFinish() {
        val viewPager = findViewById<GFViewPager?>(R.id.vp_pager)!!
        // onDragAnim sets the scale to 1 minus the drag distance over the window height, so this
        // tests for a drag shorter than 30% of that height. With a height of 2000, y = 500 gives a
        // scale of 0.75 and the pager snaps back, while y = 700 gives 0.65 and the screen closes.
        // An upward drag never changes the scale, so it always snaps back.
        if (viewPager.scaleX > 0.7f) {
            viewPager.translationX = 0f
            viewPager.translationY = 0f
            viewPager.scaleX = 1f
            viewPager.scaleY = 1f
            val rlRoot = findViewById<RelativeLayout?>(R.id.rl_root)
            rlRoot?.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(1f)))
        } else {
            onExitAnim()
        }
    }

    private fun onDragAnim(x: Float, y: Float) {
        val viewPager = findViewById<GFViewPager?>(R.id.vp_pager)!!
        viewPager.translationX = x
        viewPager.translationY = y
        // Only downward drags shrink the pager around the window centre, and the backdrop alpha
        // tracks the scale. With a height of 2000, y = 400 gives yScale 0.2, so both the scale and
        // the alpha become 0.8.
        if (y > 0) {
            viewPager.pivotX = (JWindowUtil.getWindowWidth(this) / 2).toFloat()
            viewPager.pivotY = (JWindowUtil.getWindowHeight(this) / 2).toFloat()
            val yScale = Math.abs(y) / (JWindowUtil.getWindowHeight(this));
            if (yScale < 1 && yScale > 0) {
                viewPager.scaleX = 1 - yScale
                viewPager.scaleY = 1 - yScale
                val rlRoot = findViewById<RelativeLayout?>(R.id.rl_root)
                rlRoot?.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(1 - yScale)))
            }
        }
    }

    /**
     * Back is consumed on key-up and closes the screen the same way a photo tap does; other keys
     * return false without calling super.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitAnim()
            return true
        }
        return false
    }

    /**
     * 关闭页面，不带转场动画
     */
    private fun onExitAnim() {
        // Zero transition resources here match start, so the screen closes with no animation.
        finish()
        mActivity.overridePendingTransition(0, 0)
    }


}
