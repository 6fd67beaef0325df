/*
 * Measures and clears the app's internal and external cache directories, formats byte counts, and
 * saves a network image to the gallery by loading it with Glide and handing the bitmap to
 * BitmapUtil.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object FileUtil {
    /** 保存图片的格式(扩展名) */
    const val fileType = "jpg"

    /** 保存图片的文件名前缀 */
    const val fileNameprefix = "IMG_"

    /** 缓存大小(字节)：内部缓存 + 外部缓存目录 */
    fun getTotalCacheSize(ctx: Context): Long = folderSize(ctx.cacheDir) + folderSize(ctx.externalCacheDir)

    /** 清空内部和外部缓存目录(图片缓存也在里面) */
    fun clearCache() {
        // Only the children are deleted, so the cache directories themselves remain; a null
        // directory is skipped.
        LibApp.app.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        LibApp.app.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** 字节数转可读大小，如 1536 -> "1.50KB" */
    fun formetFileSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        // Below 1024 bytes the raw count is printed; each loop step divides by 1024, up to TB, so
        // 1048576 becomes 1.00MB.
        if (i == 0) return "${size}B"
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i]
    }

    /** 下载网络图片存到相册，结果吐司提示 */
    fun saveImageUrlToGallery(act: Activity, url: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtil.error("保存失败")
            return
        }
        Glide.with(act).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Glide calls onResourceReady on the main thread, so the file is written there and
                // the callback runs directly; fileType jpg makes BitmapUtil save a JPEG.
                BitmapUtil.saveBitmapToDir(act, fileType, fileNameprefix, resource, true) {
                    if (it != null) ToastUtil.success("保存成功") else ToastUtil.error("保存失败")
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtil.error("保存失败")
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * A null directory counts as 0, and only files add their length.
     */
    private fun folderSize(file: File?): Long =
        file?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0
}
