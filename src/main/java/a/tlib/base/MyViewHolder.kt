/*
 * Extends BaseViewHolder with helpers that return the holder itself so calls can chain; all the
 * visibility helpers go through one private loop over view ids.
 */
package a.tlib.base

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.annotation.IdRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * BaseViewHolder 加上图片加载、选中状态和批量显示/隐藏，都可链式调用
 */
open class MyViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Overridden only to narrow the return type, so a chain keeps MyViewHolder's helpers after
     * setText.
     */
    override fun setText(viewId: Int, value: CharSequence?): MyViewHolder {
        super.setText(viewId, value)
        return this
    }

    fun setImageUrl(@IdRes id: Int, url: String?, options: RequestOptions? = null): MyViewHolder {
        val iv = getView<ImageView>(id)
        // The Glide request is tied to the ImageView, and null options fall back to a default
        // RequestOptions.
        Glide.with(iv).load(url).apply(options ?: RequestOptions()).into(iv)
        return this
    }

    /** CompoundButton 设 isChecked，其他 View 设 isSelected */
    fun setCBCheck(@IdRes id: Int, checked: Boolean): MyViewHolder {
        val view = getView<View>(id)
        if (view is CompoundButton) view.isChecked = checked else view.isSelected = checked
        return this
    }

    /**
     * The vararg forms need at least one id; the IntArray forms accept an empty array and then
     * change nothing.
     */
    fun show(@IdRes id: Int, vararg ids: Int) = visibility(View.VISIBLE, id, *ids)

    fun show(ids: IntArray) = visibility(View.VISIBLE, *ids)

    /** isShow 为 true 显示，否则 GONE */
    fun show(@IdRes id: Int, isShow: Boolean) = visibility(if (isShow) View.VISIBLE else View.GONE, id)

    fun gone(@IdRes id: Int, vararg ids: Int) = visibility(View.GONE, id, *ids)

    fun gone(ids: IntArray) = visibility(View.GONE, *ids)

    /**
     * INVISIBLE keeps the view's space in the layout, unlike gone.
     */
    fun hide(ids: IntArray) = visibility(View.INVISIBLE, *ids)

    private fun visibility(visibility: Int, vararg ids: Int): MyViewHolder {
        ids.forEach { getView<View>(it).visibility = visibility }
        return this
    }
}
