/*
 * Reads device identifiers and network details. Each read is wrapped so that any failure or null
 * gives an empty string instead of an exception.
 */
package com.norralio.youbao.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 设备信息（上报用）；取不到时返回空串。
 */
object HardInfoUtils {

    /**
     * Any exception from the telephony lookup, such as a missing permission, becomes an empty
     * string.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(ctx: Context): String = runCatching {
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
    }.getOrNull() ?: ""

    @SuppressLint("HardwareIds")
    fun getAndroidId(ctx: Context): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** wlan0 的 MAC，形如 02:00:00:00:00:00 */
    fun conveterMacAddress(ctx: Context): String = runCatching {
        // Each MAC byte becomes two uppercase hex digits and the digits are joined by colons. A
        // missing interface or address gives an empty string.
        NetworkInterface.getByName("wlan0")?.hardwareAddress
            ?.joinToString(":") { String.format("%02X", it) }
    }.getOrNull() ?: ""

    /** 第一个非回环的 IPv4 地址 */
    fun getIpAddress(ctx: Context): String = runCatching {
        // Scans every address of every interface and returns the first one that is IPv4 and not
        // loopback; IPv6 addresses are skipped.
        NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    }.getOrNull() ?: ""

    /**
     * Falls back to the http.agent system property when the WebView user agent cannot be read, and
     * then to an empty string.
     */
    fun getUserAgent(ctx: Context): String = runCatching {
        WebSettings.getDefaultUserAgent(ctx)
    }.getOrNull() ?: System.getProperty("http.agent") ?: ""
}
