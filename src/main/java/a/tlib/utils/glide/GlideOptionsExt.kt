/*
 * Shared Glide RequestOptions, each built once from a fresh placeholderOptions(), so changing one
 * constant does not affect the others. It also provides a builder for cards with rounded top
 * corners, where the crop runs before the rounding so the corners fall on the visible edges.
 */
package a.tlib.utils.glide

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/** 占位图/失败图：浅灰底 */
private fun placeholderOptions() = ColorDrawable(Color.parseColor("#FFF2F2F2")).let {
    // The same drawable serves as both the placeholder and the error image.
    RequestOptions().placeholder(it).error(it)
}

/** 商品图 */
@get:JvmName("goodsCommonOptionsProp")
val goodsCommonOptions: RequestOptions = placeholderOptions().centerCrop()

/**
 * The vals' getters are renamed because each would otherwise clash with these explicit get
 * functions.
 */
fun getGoodsCommonOptions(): RequestOptions = goodsCommonOptions

/** 用户头像：圆形 */
@get:JvmName("userCommonOptionsProp")
val userCommonOptions: RequestOptions = placeholderOptions().circleCrop()

fun getUserCommonOptions(): RequestOptions = userCommonOptions

/** 轮播图 */
@get:JvmName("bannerCommonOptionsProp")
val bannerCommonOptions: RequestOptions = placeholderOptions().centerCrop()

fun getBannerCommonOptions(): RequestOptions = bannerCommonOptions

/** 平台/店铺图 */
@get:JvmName("youBaoCommonOptionsProp")
val youBaoCommonOptions: RequestOptions = placeholderOptions().centerCrop()

fun getYouBaoCommonOptions(): RequestOptions = youBaoCommonOptions

/** 圆形 */
val circleOptions: RequestOptions = placeholderOptions().circleCrop()

/** 列表卡片顶部的图：居中裁剪，上边两个角圆角 radius(px) */
fun roundedCornersTransformationForRv(radius: Int, context: Context): RequestOptions =
    placeholderOptions().transform(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
