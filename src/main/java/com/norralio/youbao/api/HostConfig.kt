/*
 * Holds the chosen server environment and the hosts derived from it. setEnvironment saves the
 * choice through the SPUtil delegate and fills H5Host and normalHost. The app calls it at startup
 * with the saved value, and HostInterceptor reads normalHost on each request, so changing the
 * environment redirects later calls.
 */
package com.norralio.youbao.api

import a.tlib.utils.SPUtil
import a.tlib.utils.retrofit.otherApiHost
import androidx.annotation.IntDef

object HostConfig {

    const val DEBUG = 0//开发打包
    const val RELEASE = 0//正式打包
    const val BETA = 2//测试打包

    /**
     * Read and written through the SPUtil delegate under key "environment", with DEBUG as the
     * default when nothing is stored yet.
     */
    var environmentSP by SPUtil("environment", DEBUG)

    /**
     * Lets lint flag setEnvironment arguments that are not one of the listed constants; nothing is
     * checked at runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(DEBUG, RELEASE, BETA)
    annotation class HostEnvironment


    @JvmField
    var isTestEnvironment = false;//当前是否为测试环境

    @JvmField
    var isReleaseEnvironment: Boolean = true;//当期是否为 RELEASE 环境

    @JvmField
    var H5Host = ""

    @JvmField
    var normalHost = ""

    /** 微信登录接口(OtherApi)的 host */
    var wxApiHost by ::otherApiHost

    fun setEnvironment(@HostEnvironment environment: Int) {
        // Saved before the when, so a value that matches neither branch is still stored, while the
        // host fields keep whatever they held before.
        this.environmentSP = environment
        when (environment) {
            DEBUG -> {
                isTestEnvironment = false
                isReleaseEnvironment = true
                H5Host = "https://h5.app.example/"
                normalHost = "https://api.app.example/"
            }
            BETA -> {//测试环境
                isTestEnvironment = true
                isReleaseEnvironment = false
                H5Host = "https://h5.app.example/beta/"
                normalHost = "https://beta.api.app.example/"
            }
        }
    }


}
