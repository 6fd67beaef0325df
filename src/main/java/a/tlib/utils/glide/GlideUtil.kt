/*
 * Glide loading into views or callbacks. It first picks a RequestManager from whatever context
 * object is given and skips the load when that page is gone. load and loadGif fall back to the
 * target ImageView when ctx is null, while loadBitmap has no view and does nothing in that case.
 */
package a.tlib.utils.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

object GlideUtil {

    /**
     * 按 ctx 取 Glide：Fragment(含 DialogFragment)、Activity、View、Context；
     * ctx 为空时用 fallback(一般是目标 ImageView)。页面已销毁/Fragment 已移除时返回 null，不加载。
     */
    private fun with(ctx: Any?, fallback: View?): RequestManager? = when (ctx) {
        is Fragment -> if (ctx.isAdded && ctx.activity?.isDestroyed == false) Glide.with(ctx) else null
        is FragmentActivity -> if (ctx.isDestroyed) null else Glide.with(ctx)
        is Activity -> if (ctx.isDestroyed) null else Glide.with(ctx)
        is View -> if ((ctx.context as? Activity)?.isDestroyed == true) null else Glide.with(ctx)
        is Context -> Glide.with(ctx)
        else -> fallback?.let { if ((it.context as? Activity)?.isDestroyed == true) null else Glide.with(it) }
    }

    /** url 可为网址、本地路径、File、Uri、Bitmap、资源 id 等 */
    fun load(ctx: Any?, url: Any?, iv: ImageView?, options: RequestOptions? = null) {
        // A null target does nothing. The when below smart-casts url so that a Bitmap or a
        // resource id reaches Glide's typed load overload, and other models go to load(Object).
        // options are applied only when given.
        iv ?: return
        // Glide throws for a destroyed Activity or for a Fragment that is not added, so with
        // returns null for those and the load is skipped. A View is checked only when its own
        // context is an Activity.
        val rm = with(ctx, iv) ?: return
        val builder = when (url) {
            is Bitmap -> rm.load(url)
            is Int -> rm.load(url)
            else -> rm.load(url)
        }
        (if (options != null) builder.apply(options) else builder).into(iv)
    }

    /** 加载成 Bitmap 回调 */
    fun loadBitmap(ctx: Any?, url: String?, l: BitmapLoadListener) {
        // With no View to fall back on, a null or destroyed ctx means neither onSuccess nor
        // onFailure is ever called.
        val rm = with(ctx, null) ?: return
        // No size is passed to CustomTarget, so the bitmap decodes at its original size.
        rm.asBitmap().load(url)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    l.onFailure(e ?: IllegalStateException("图片加载失败: $url"))
                    // Returning true consumes the failure, so the target is not told about it. A
                    // null exception is replaced with one that names the url.
                    return true
                }

                // Returning false lets the target below receive the bitmap and call onSuccess.
                override fun onResourceReady(
                    resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean = false
            })
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    l.onSuccess(resource)
                }

                // Nothing is held after clearing, so there is nothing to release here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /** 加载 gif 资源 */
    fun loadGif(ctx: Any?, @DrawableRes res: Int, iv: ImageView?) {
        iv ?: return
        val rm = with(ctx, iv) ?: return
        // asGif decodes the resource as an animated GIF drawable.
        rm.asGif().load(res).into(iv)
    }
}
