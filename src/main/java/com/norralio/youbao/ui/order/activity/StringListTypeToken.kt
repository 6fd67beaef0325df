/*
 * Keeps ArrayList<String> as a full generic type for Gson parsing.
 */
package com.norralio.youbao.ui.order.activity

import com.google.gson.reflect.TypeToken

class StringListTypeToken internal constructor() : TypeToken<ArrayList<String>>()
