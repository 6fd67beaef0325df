package com.norralio.youbao

import a.tlib.utils.ActStackManager
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command's host (README, `build-support/start.sh`): starts the backend stand-in, then the app from
 * its launcher as Android does, and runs the commands typed on standard input. Not a test: surefire skips it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSession {
    private val server = StubServer().start()
    private val controllers = mutableListOf<Pair<ActivityController<out Activity>, Int>>()

    @Test
    fun run() {
        HostConfig.normalHost = server.url
        HostConfig.wxApiHost = server.url
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" }) // the WeChat app (stubs/wechat)
        HostConfig.H5Host = server.url
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        launch(launch, -1)
        pump(300)
        println("started ${top()?.javaClass?.simpleName}; commands: screen, tap, type, back, wait, shot, server, quit")
        generateSequence { readLine() }.map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            println("> $line")
            val (cmd, arg) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                when (cmd) {
                    "screen" -> screen()
                    "tap" -> tap(arg)
                    "type" -> arg.split(" ", limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
                    "back" -> top()?.onBackPressed()
                    "wait" -> pump(arg.toLongOrNull() ?: 1000)
                    "shot" -> shot(arg)
                    "server" -> server.drainLog().forEach { println(it) }
                    "quit" -> {
                        server.stop(); return
                    }
                    else -> println("unknown command")
                }
                if (cmd != "wait" && cmd != "screen" && cmd != "server") pump(300)
            } catch (e: Throwable) {
                println("error: $e")
            }
        }
        server.stop()
    }

    private fun launch(intent: Intent, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        controllers += Robolectric.buildActivity(cls, intent).setup() to requestCode
        println("opened ${cls.simpleName}")
    }

    private fun top(): Activity? = ActStackManager.getTopActivity()

    /** Runs the main looper and lets network and background work finish, starting and finishing activities as Android does. */
    private fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).nextStartedActivity?.let { intent ->
                // The request code, when the top activity started it for a result
                val caller = controllers.lastOrNull()?.first?.get()
                val forResult = caller?.let { generateSequence { shadowOf(it).nextStartedActivityForResult }.lastOrNull() }
                launch(intent, forResult?.takeIf { it.intent.filterEquals(intent) }?.requestCode ?: -1)
            }
            controllers.filter { it.first.get().isFinishing }.forEach { (c, requestCode) ->
                val finished = c.get()
                controllers.removeAll { it.first == c }
                c.pause().stop().destroy()
                val caller = controllers.lastOrNull()?.first
                if (requestCode >= 0 && caller != null) {
                    caller.get().let { shadowOf(it).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
                }
                caller?.resume()
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** The windows shown, bottom first: the activity, then its dialogs and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.filter { it.isShown }
    }

    private fun screen() {
        val act = top() ?: return println("no activity")
        println("activity ${act.javaClass.simpleName}")
        (act as? FragmentActivity)?.supportFragmentManager?.let { fm -> visibleFragments(fm.fragments, "") }
        roots().forEach { root ->
            println("window ${root.javaClass.simpleName}")
            walk(root) { v, depth ->
                val name = idName(v)
                val text = (v as? TextView)?.let { tv -> tv.text?.toString()?.takeIf { it.isNotEmpty() } ?: tv.hint?.let { "hint:$it" } }
                val state = listOfNotNull(
                    (v as? Checkable)?.takeIf { it.isChecked }?.let { "checked" },
                    "selected".takeIf { v.isSelected }, "disabled".takeIf { !v.isEnabled })
                if (name != null || text != null) println("  ".repeat(depth) + listOfNotNull(name ?: "-", v.javaClass.simpleName, text?.let { "\"$it\"" }).joinToString(" ") + state.joinToString("") { " [$it]" })
            }
        }
    }

    /** Resource ids only: ids that code gives views (small numbers) have no name. */
    private fun idName(v: View): String? =
        if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    private fun visibleFragments(list: List<Fragment>, indent: String) {
        list.filter { it.isVisible }.forEach {
            println("${indent}fragment ${it.javaClass.simpleName}")
            visibleFragments(it.childFragmentManager.fragments, "$indent  ")
        }
    }

    private fun walk(v: View, depth: Int = 0, visit: (View, Int) -> Unit) {
        if (!v.isShown) return
        visit(v, depth)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1, visit)
    }

    /** The view with this id name, or else the one showing this text; topmost window first. */
    private fun find(target: String): View? {
        for (root in roots().asReversed()) {
            var byText: View? = null
            var byId: View? = null
            walk(root) { v, _ ->
                if (byId == null && idName(v) == target) byId = v
                if (byText == null && (v as? TextView)?.text?.toString() == target) byText = v
            }
            (byId ?: byText)?.let { return it }
        }
        return null
    }

    private fun tap(target: String) {
        var v = find(target) ?: return println("not found: $target")
        // A row's text is tapped through the row, as a finger would
        while (!v.hasOnClickListeners() && v.parent is View && (v.parent as View).let { it.isClickable || it.hasOnClickListeners() }) v = v.parent as View
        println("tap ${v.javaClass.simpleName}: ${v.performClick()}")
    }

    private fun type(target: String, text: String) {
        val v = find(target) as? EditText ?: return println("no text field: $target")
        v.requestFocus()
        v.setText(text)
        println("typed into ${v.javaClass.simpleName}")
    }

    private fun shot(file: String) {
        val roots = roots().filter { it.width > 0 && it.height > 0 }
        if (roots.isEmpty()) return println("nothing shown")
        val bitmap = Bitmap.createBitmap(roots.maxOf { it.width }, roots.maxOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Each window at its place on the screen, the activity first
        roots.forEach { root ->
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(File(file)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $file (${bitmap.width}x${bitmap.height})")
    }
}
