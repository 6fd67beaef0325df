/*
 * Empties the app's external cache directory, returning false when external storage isn't mounted
 * or the directory is unavailable.
 */
package com.norralio.youbao.utils.rxkit

import android.content.Context
import android.os.Environment

object RxFileTool {

    /**
     * 清除外部缓存目录（/storage/emulated/0/android/data/包名/cache）下的内容；没有外部存储时返回 false
     */
    fun cleanExternalCache(ctx: Context): Boolean {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return false
        val dir = ctx.externalCacheDir ?: return false
        // all stops at the first failed deletion; an empty listing or a null one gives true.
        return dir.listFiles()?.all { it.deleteRecursively() } ?: true
    }
}
