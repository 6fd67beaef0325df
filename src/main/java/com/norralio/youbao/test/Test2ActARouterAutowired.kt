/*
 * Injector that ARouter runs for Test2Act when inject(this) is called. It copies the "key3" string
 * extra into the target and rebuilds abc from the "abc" string extra through the app's
 * SerializationService. When no service is found, abc keeps its value and only an error is logged.
 */
package com.norralio.youbao.test

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"
class `Test2Act$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    // Looked up again on every inject call, so a service registered later is still picked up.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as Test2Act
    // Falls back to the current key3 when the intent has no extras or no "key3" entry.
    substitute.key3 = substitute.getIntent().extras?.getString("key3", substitute.key3) ?: substitute.key3
    if (null != serializationService) {
      // TypeWrapper keeps the generic Abc type at runtime so parseObject knows what to build.
      substitute.abc = serializationService!!.parseObject(substitute.getIntent().getStringExtra("abc"), object : TypeWrapper<Abc>() {
      }.getType())
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'abc' in class 'Test2Act' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
