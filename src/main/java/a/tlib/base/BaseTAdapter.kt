package a.tlib.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 单布局适配器，ViewHolder 为 MyViewHolder
 */
abstract class BaseTAdapter<T>(@LayoutRes layoutResId: Int) : BaseQuickAdapter<T, MyViewHolder>(layoutResId)
