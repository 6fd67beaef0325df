/*
 * Glide-backed image loading for PictureSelector, served through one lazily created instance.
 * Plain loads go straight into the ImageView. The preview load decodes a Bitmap, shows and hides a
 * loading state through the optional callback, and then sends the bitmap to either the ImageView
 * or the SubsamplingScaleImageView depending on its shape. Folder covers and grid cells decode at
 * fixed small sizes with center crop.
 */
package a.tlib.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎(Glide)
 */
class GlideEngine1 private constructor() : ImageEngine {

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still share one instance.
         */
        private val instance by lazy { GlideEngine1() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine1 = instance
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** 预览：长图交给 longImageView 分块显示，其余显示在 imageView */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // CustomViewTarget ties the request to imageView, so clearing or reusing that view cancels
        // the request and ends in onResourceCleared.
        Glide.with(context).asBitmap().load(url).into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
            override fun onResourceLoading(placeholder: Drawable?) {
                callback?.onShowLoading()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // Without a longImageView, every image takes the ordinary path. Otherwise
                // MediaUtils.isLongImg decides from the bitmap's width and height.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                if (isLong) {
                    // isLong is true only when longImageView is non-null. Quick scale and zoom let
                    // the user inspect the image, and center crop sets its smallest scale.
                    longImageView!!.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    longImageView.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failure only ends the loading state; both views keep whatever they were
                // showing.
                callback?.onHideLoading()
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
                // Releases the long-image view's bitmap state, along with resetting the plain view
                // to the placeholder.
                longImageView?.recycle()
            }
        })
    }

    /** 相册目录封面 */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override 180×180 combined with sizeMultiplier 0.5 decodes at roughly 90×90 px.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(imageView)
    }

    /** 图片列表 */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells decode at 200×200 px, center cropped.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}
