package a.tlib.utils.retrofit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

object RequestMultipartBody {
    /** 单张图片的表单 part */
    fun putSingleImg(partName: String, fileName: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(partName, fileName, file.asRequestBody("image/*".toMediaTypeOrNull()))
}
