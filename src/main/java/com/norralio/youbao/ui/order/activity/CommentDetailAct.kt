/*
 * Shows the details of one order comment. The comment id arrives as an intent extra, and initView
 * requests it through normalApi.commentDetail. The api callback then fills the avatar, name, text,
 * good-or-bad tag, timestamp and three star ratings, and hands the cover image URLs to ImgAdapter.
 * ImgAdapter draws them in a three-column grid.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.load
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.show
import a.tlib.widget.TRecyclerView
import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.idlestar.ratingstar.RatingStarView
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.OrderCommentBean
import kotlin.jvm.JvmStatic

class CommentDetailAct : BaseActivity() {

    companion object {
        /**
         * Intent extra key. Despite its name, it carries the comment id string given to start, not
         * a bean.
         */
        private const val ORDERBEAN = "orderBean"

        @JvmStatic
        fun start(act: Activity, id: String) {
            act.startActivity(IntentUtil.createIntent(act, CommentDetailAct::class.java, arrayOf(ORDERBEAN to id)))
        }

    }
    override val layoutId = R.layout.act_comment_detail
    private var adapter = ImgAdapter()
    override fun initView() {
        setTitle("评价详情")
        // The !! throws if the activity was opened without this extra, so it should be launched
        // through start.
        val id = getStringExtra(ORDERBEAN)!!
        findViewById<TRecyclerView>(R.id.rv).setAdapter(adapter)
        findViewById<TRecyclerView>(R.id.rv).setLayoutManager(GridLayoutManager(this, 3))
        // Item child clicks are intentionally ignored
        adapter.setOnItemChildClickListener { _, _, _ ->
        }
        // This is the success callback given to normalSub. When data is null, no view is filled
        // and the list stays empty.
        fun api(it: ResWrapper<OrderCommentBean>){
            val data = it.data
            data?.let {
                findViewById<RImageView>(R.id.iv_head).load(this,it.member_head_portrait, userCommonOptions)
                findViewById<TextView>(R.id.tv_name).text = it.member_nickname
                findViewById<TextView>(R.id.tv_comment).text = it.content
                // Only one tag is ever revealed. Any explain_type other than 1, for example 0 or
                // 2, shows the bad tag.
                if(it.explain_type == 1){
                    findViewById<RTextView>(R.id.tv_good).show()
                }else{
                    findViewById<RTextView>(R.id.tv_bad).show()
                }
                // setList replaces the adapter's contents with the covers list, one grid cell per
                // URL.
                adapter.setList(it.covers)
                findViewById<TextView>(R.id.tv_time).text = DateUtil.dateSimpleFormat(it.created_at,"yyyy-MM-dd HH:mm:ss")
                // The three stars map in order to description_source, logistics_score and
                // serve_score.
                findViewById<RatingStarView>(R.id.star1).setRating(it.description_source)
                findViewById<RatingStarView>(R.id.star2).setRating(it.logistics_score)
                findViewById<RatingStarView>(R.id.star3).setRating(it.serve_score)
            }
        }

        val service = normalApi.commentDetail(id)

        // The response is delivered to api, and the lv view is passed to normalSub as the loading
        // view.
        service.bindMain(this).normalSub(::api,
            loadView = findViewById<LoadView>(R.id.lv))
    }


    inner class ImgAdapter : BaseTAdapter<String>(R.layout.item_comment_detail) {
        override fun convert(viewHolder: MyViewHolder, imageUrl: String) {
            viewHolder.setImageUrl(R.id.fiv, imageUrl)
        }
    }


}
