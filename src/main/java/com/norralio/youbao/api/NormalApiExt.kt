package com.norralio.youbao.api

/**
 * 调用方也以 getNormalApi() 的形式取 normalApi；与 val normalApi 分文件，避免 JVM 上的 getter 重名。
 */
fun getNormalApi(): NormalApi = normalApi
