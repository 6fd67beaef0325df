package com.norralio.youbao.api

import a.tlib.utils.retrofit.RetrofitService

/**
 * The host is read per request, so changing HostConfig redirects calls without rebuilding this
 * api.
 */
val normalApi: NormalApi = RetrofitService.createRetrofitApi(
    NormalApi::class.java,
    HostInterceptor(),
    youBaoParamInterceptor
)
