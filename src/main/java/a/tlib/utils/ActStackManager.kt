/*
 * Keeps the activities that are created and not yet destroyed, in creation order; lookups read
 * from the newest end.
 */
package a.tlib.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 已打开的 Activity 栈，由 LibApp.init 注册的生命周期回调维护。
 */
object ActStackManager : Application.ActivityLifecycleCallbacks {
    private val stack = mutableListOf<Activity>()

    /**
     * Matches the exact class, not subclasses, and returns the newest such activity, or null.
     */
    fun findActivity(cls: Class<*>): Activity? = stack.lastOrNull { it.javaClass == cls }

    /**
     * The most recently created live activity, which need not be the one in the foreground.
     */
    fun getTopActivity(): Activity? = stack.lastOrNull()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
