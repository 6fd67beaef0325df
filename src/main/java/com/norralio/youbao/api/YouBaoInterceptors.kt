/*
 * Holds one YouBaoParamInterceptor, created on first access through a synchronized lazy delegate
 * and shared from then on.
 */
package com.norralio.youbao.api

val youBaoParamInterceptor: YouBaoParamInterceptor by lazy {
    YouBaoParamInterceptor()
}
