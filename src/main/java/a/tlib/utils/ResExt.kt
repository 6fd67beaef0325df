/*
 * Resolves color and drawable resources through LibApp.app, so callers need no Context of their
 * own. getDrawable can return null.
 */
package a.tlib.utils

import a.tlib.LibApp
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun getcolor(@ColorRes id: Int): Int = ContextCompat.getColor(LibApp.app, id)

fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(LibApp.app, id)
