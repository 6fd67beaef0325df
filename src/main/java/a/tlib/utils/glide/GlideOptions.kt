/*
 * Exposes RequestOptions.bitmapTransform as a static method for Java callers.
 */
package a.tlib.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

object GlideOptions {
    @JvmStatic
    fun bitmapTransform(transformation: Transformation<Bitmap>): RequestOptions = RequestOptions.bitmapTransform(transformation)
}
