/*
 * Returning null lets Retrofit try the next converter factory; for marked methods the @Body value
 * must be a Map with String keys.
 */
package a.tlib.utils.retrofit.converter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.lang.reflect.Type

/** 处理 @UpLoadFileType 接口的 @Body Map，其它请求交给后面的转换器 */
class UpLoadFileConverterFactory : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (methodAnnotations.none { it is UpLoadFileType }) return null
        return Converter<Map<String, Any?>, RequestBody> { map ->
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                // Example: {"img": File("a.jpg"), "id": 5, "note": null} yields a file part img
                // with filename a.jpg and a text field id of "5", and note is skipped.
                map.forEach { (key, value) ->
                    when (value) {
                        null -> Unit
                        is File -> addFormDataPart(key, value.name, value.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                        else -> addFormDataPart(key, value.toString())
                    }
                }
            }.build()
        }
    }
}
