/*
 * A callback pair that receives either the loaded Bitmap or the Throwable.
 */
package a.tlib.utils.glide

import android.graphics.Bitmap

interface BitmapLoadListener {
    fun onSuccess(bitmap: Bitmap)
    fun onFailure(t: Throwable)
}
