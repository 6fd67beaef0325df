/*
 * Renders a View into a bitmap and writes bitmaps to files; saving reports its result through an
 * optional callback that always runs on the main thread.
 */
package a.tlib.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    /** 把 View 当前画出来的样子转成 Bitmap(未测量过的 View 按 wrap_content 测量) */
    fun createBitmapFromView(view: View): Bitmap {
        // A view not yet laid out has a width or height of 0, so it is measured without limits and
        // laid out at its own size first.
        if (view.width <= 0 || view.height <= 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // Size is clamped to at least 1 because createBitmap rejects a zero width or height; the
        // white fill keeps transparent areas white once saved as JPEG.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 保存图片到 app 的 Pictures 目录，文件名 fileNamePre + 时间戳 + "." + type；
     * refreshAlbum 时再存一份到系统相册。在调用线程上写文件，callback 在主线程回调，失败时为 null。
     */
    fun saveBitmapToDir(
        act: Activity, type: String, fileNamePre: String, bitmap: Bitmap, refreshAlbum: Boolean,
        callback: ((File?) -> Unit)? = null
    ) {
        val file = try {
            val dir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: act.filesDir
            dir.mkdirs()
            val f = File(dir, "$fileNamePre${System.currentTimeMillis()}.$type")
            // Only png, in any case, gives PNG; every other type, jpg included, is written as JPEG
            // at quality 100.
            val format = if (type.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(f).use { bitmap.compress(format, 100, it) }
            if (refreshAlbum) {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.insertImage(act.contentResolver, f.absolutePath, f.name, null)
            }
            f
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        callback ?: return
        // On the main thread the callback runs directly, otherwise it is posted there; with no
        // callback the result is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) callback(file)
        else Handler(Looper.getMainLooper()).post { callback(file) }
    }
}
