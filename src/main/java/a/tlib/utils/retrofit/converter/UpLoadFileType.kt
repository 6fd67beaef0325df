package a.tlib.utils.retrofit.converter

/**
 * 标在 @Body Map 的上传接口上：Map 转成 multipart 表单，File 值为文件 part，其它值为普通字段
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UpLoadFileType
