package com.norralio.youbao.ui.store.fragment

/**
 * Top-level, so one value is shared process-wide; it starts as false.
 */
var isEditProductList: Boolean = false
