/*
 * Keeps its own task stack as a list of ActivityControllers, top last, and moves it forward in
 * pump: started intents are launched or answered, and finished activities are torn down with their
 * results delivered. Commands find views by id name or exact text across the shown windows, which
 * roots reads from the framework's window list. After each command that can change the app, pump
 * runs the looper in step with real time, and toasts prints any new messages.
 */
package com.norralio.youbao

import a.tlib.utils.ActStackManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.PictureBaseActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command's host (README, `build-support/start.sh`): starts the backend stand-in, then the app from
 * its launcher as Android does, and runs the commands typed on standard input. Not a test: surefire skips it.
 * The screen is a phone's: 320x470 dp at xxhdpi, as the code sizes in px for a 1080 px wide screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class StartSession {
    /**
     * Started when the class is constructed, before run; the hosts below point the app at its url.
     */
    private val server = StubServer().start()
    /** Each open screen, with the screen that started it for a result (the result goes to it, as Android sends it). */
    private val controllers = mutableListOf<Pair<ActivityController<out Activity>, ActivityController<out Activity>?>>()

    @Test
    fun run() {
        // Set before the launch, so the app's first requests already go to the server.
        HostConfig.normalHost = server.url
        HostConfig.wxApiHost = server.url
        // The package is recorded in Robolectric's package manager, so the app's checks for it
        // find it installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" }) // the WeChat app (stubs/wechat)
        HostConfig.H5Host = server.url
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity declared in the manifest; the -1 below means no screen waits for a
        // result.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        launch(launch, -1)
        pump(300)
        println("started ${top()?.javaClass?.simpleName}; commands: screen, tap, hold, type, scroll, back, wait, shot, pick, js, server, quit")
        // Lines are read until input ends and readLine returns null; blank lines are skipped.
        generateSequence { readLine() }.map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            println("> $line")
            // Splits off the first word: "type name hello world" gives cmd "type" and arg "name
            // hello world", which type splits again into field and text.
            val (cmd, arg) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                when (cmd) {
                    "screen" -> screen()
                    "tap" -> tap(arg)
                    "type" -> arg.split(" ", limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
                    "scroll" -> scroll(arg)
                    "pick" -> pick(arg)
                    "js" -> js(arg)
                    "back" -> back()
                    "hold" -> hold(arg)
                    "wait" -> pump(arg.toLongOrNull() ?: 1000)
                    "shot" -> shot(arg)
                    "server" -> server.drainLog().forEach { println(it) }
                    "quit" -> {
                        // return leaves run at once, so the stop after the loop only serves input
                        // that ends without quit.
                        server.stop(); return
                    }
                    else -> println("unknown command")
                }
                // wait pumps by itself, and screen and server only read state, so only the other
                // commands get the extra 300 ms.
                if (cmd != "wait" && cmd != "screen" && cmd != "server") pump(300)
            } catch (e: Throwable) {
                // The first frames of the app's own code, so that a failure can be found
                val frames = generateSequence(e) { it.cause }.flatMap { it.stackTrace.asSequence() }
                    .filter { it.className.startsWith("com.norralio") || it.className.startsWith("a.tlib") }.take(3)
                // Throwable is caught for each command, assertion errors included, so the session
                // goes on after a failure.
                println("error: $e" + frames.joinToString("") { "\n  at $it" })
            }
            toasts()
        }
        server.stop()
    }

    /**
     * Opens the activity that an explicit intent names; pump resolves implicit intents first. With
     * CLEAR_TASK every open activity is finished and the next pump pass removes them; otherwise
     * the old top is only paused and stopped.
     */
    private fun launch(intent: Intent, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // The task is cleared (sign-in, sign-out): the other activities end, as Android ends them
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.toList().forEach { it.first.get().finish() }
        else controllers.lastOrNull()?.first?.pause()?.stop()
        // As on a device, the new window is laid out (its first frame) before the server's answers arrive
        val caller = controllers.lastOrNull()?.first?.takeIf { requestCode >= 0 }
        // Inside the block, setup runs create, start and resume, and 20 ms of looper time lets the
        // first frame's posted work run.
        server.holding {
            // Paired with caller, which pump later hands the result to; caller is null when the
            // start had no request code.
            controllers += Robolectric.buildActivity(cls, intent).setup() to caller
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        println("opened ${cls.simpleName}")
    }

    /** An intent with no component of this app: a permission request is answered as "allow"; others are only shown. */
    private fun external(intent: Intent, caller: Activity?, requestCode: Int) {
        // Activity.requestPermissions sends this action through startActivityForResult, so it
        // arrives like any started intent; with no caller the request is only printed.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS && caller != null) {
            val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: emptyArray()
            // Granted in the shadow application, so later permission checks pass too.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
            println("allowed ${names.joinToString()}")
            // Shaped as the system's permission screen returns its answer: the names, and a
            // PERMISSION_GRANTED result for each.
            val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
            // The "@android:requestPermissions:" tag makes the activity route the result to
            // onRequestPermissionsResult instead of onActivityResult.
            shadowOf(caller).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data)
        } else println("intent: ${intent.action} ${intent.data ?: ""}")
    }

    /**
     * The top activity as ActStackManager reports it; commands act on this one.
     */
    private fun top(): Activity? = ActStackManager.getTopActivity()

    /**
     * Runs the main looper with its clock moving as time passes, and lets network and background work finish,
     * starting and finishing activities as Android does.
     */
    private fun pump(ms: Long) {
        // The do-while runs at least once, so pump(0) still makes one pass.
        val end = System.currentTimeMillis() + ms
        var last = System.currentTimeMillis()
        do {
            val now = System.currentTimeMillis()
            // The paused looper's clock moves by the real time since the last pass, so delays and
            // timers in the app fire about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            // Each frame is drawn as a display would (scrolling pages and lists move on while drawn)
            roots().forEach { if (it.width > 0 && it.height > 0) it.draw(display(it.width, it.height)) }
            last = now
            val app = RuntimeEnvironment.getApplication()
            // One started intent is taken per pass; any others wait for the next pass, 20 ms
            // later.
            shadowOf(app).nextStartedActivity?.let { intent ->
                // The request code, when the top activity started it for a result
                val caller = controllers.lastOrNull()?.first?.get()
                // Drains the caller's for-result starts and keeps the last one, whose request code
                // is used only if filterEquals matches the intent just taken; otherwise the code
                // is -1.
                val forResult = caller?.let { generateSequence { shadowOf(it).nextStartedActivityForResult }.lastOrNull() }
                val requestCode = forResult?.takeIf { it.intent.filterEquals(intent) }?.requestCode ?: -1
                // An explicit component, or an activity resolved inside this package; an intent
                // that resolves only to another package goes to external.
                val own = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                    ?.takeIf { it.packageName == app.packageName }?.let { android.content.ComponentName(it.packageName, it.name) }
                if (own != null) launch(Intent(intent).setComponent(own), requestCode) else external(intent, caller, requestCode)
            }
            // filter copies the list first, so entries can be removed inside forEach.
            controllers.filter { it.first.get().isFinishing }.forEach { (c, caller) ->
                val finished = c.get()
                // Checked before removal, since only a finished top hands the screen to the one
                // below.
                val wasTop = controllers.last().first == c
                controllers.removeAll { it.first == c }
                // finish() only marked the activity as finishing; the rest of its lifecycle runs
                // here.
                c.pause().stop().destroy()
                // The result reaches the screen that asked for it wherever the finished screen stood in the stack
                caller?.takeIf { r -> controllers.any { it.first == r } }?.get()
                    ?.let { shadowOf(it).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
                // The new top comes back through onRestart and onResume, as after returning to it.
                if (wasTop) controllers.lastOrNull()?.first?.restart()?.resume()
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private var screenBitmap: Bitmap? = null

    /**
     * One bitmap is reused across frames and replaced only by a larger one, so drawing every pass
     * doesn't allocate each time.
     */
    private fun display(w: Int, h: Int): Canvas {
        val b = screenBitmap?.takeIf { it.width >= w && it.height >= h } ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { screenBitmap = it }
        return Canvas(b)
    }

    /**
     * How many entries of shownToasts have been printed; the list keeps growing during the
     * session, so drop(toastsShown) gives only the new ones.
     */
    private var toastsShown = 0

    /** The toasts that appeared since the last command (the app's messages). */
    private fun toasts() {
        val shown = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        // A toast without a TextView falls back to the latest toast's text, so several such toasts
        // in one round all print that one text.
        shown.drop(toastsShown).forEach { t -> println("toast: ${(t.view as? TextView)?.text ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}") }
        toastsShown = shown.size
    }

    /** The windows shown, bottom first: the top activity, then its dialogs and popups (and app-wide windows). */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        // WindowManagerGlobal is hidden framework API, so its instance and its mViews list, which
        // holds every added window root in the order added, are reached by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // Windows of other activities are dropped. sortedBy puts the TYPE_BASE_APPLICATION window
        // first, since false sorts before true, and its stable order keeps the others in the order
        // they were added.
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        // An activity's own window lies below its dialogs and popups, whenever these were added
        return views.filter { it.isShown && owner(it).let { a -> a == null || a == top() } }
            .sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
    }

    /** The activity whose window this is (a dialog's or popup's too), or none for an app-wide window. */
    private fun owner(root: View): Activity? {
        // A root whose class declares mWindow, such as a decor view, gives that window's context;
        // any other root gives its own context.
        var ctx = root.javaClass.declaredFields.firstOrNull { it.name == "mWindow" }?.let { f -> f.isAccessible = true; (f.get(root) as android.view.Window).context } ?: root.context
        // Wrappers such as a theme wrapper are peeled off until an Activity, or a context that is
        // no wrapper, remains.
        while (ctx !is Activity && ctx is android.content.ContextWrapper) ctx = ctx.baseContext
        return ctx as? Activity
    }

    private fun screen() {
        val act = top() ?: return println("no activity")
        println("activity ${act.javaClass.simpleName}")
        (act as? FragmentActivity)?.supportFragmentManager?.let { fm -> visibleFragments(fm.fragments, "") }
        roots().forEach { root ->
            println("window ${root.javaClass.simpleName}")
            walk(root) { v, depth ->
                val name = idName(v)
                // The view's text, else its hint marked "hint:", else nothing.
                val text = (v as? TextView)?.let { tv -> tv.text?.toString()?.takeIf { it.isNotEmpty() } ?: tv.hint?.let { "hint:$it" } }
                val state = listOfNotNull(
                    (v as? Checkable)?.takeIf { it.isChecked }?.let { "checked" },
                    "selected".takeIf { v.isSelected }, "disabled".takeIf { !v.isEnabled })
                // Only views with an id name or text are printed, indented two spaces per depth;
                // an unnamed view with text shows "-" in the name's place.
                if (name != null || text != null) println("  ".repeat(depth) + listOfNotNull(name ?: "-", v.javaClass.simpleName, text?.let { "\"$it\"" }).joinToString(" ") + state.joinToString("") { " [$it]" })
            }
        }
    }

    /** Resource ids only: ids that code gives views (small numbers) have no name. */
    private fun idName(v: View): String? =
        if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    /**
     * Prints visible fragments and, recursively, their child fragments, indented two more spaces
     * per level.
     */
    private fun visibleFragments(list: List<Fragment>, indent: String) {
        list.filter { it.isVisible }.forEach {
            println("${indent}fragment ${it.javaClass.simpleName}")
            visibleFragments(it.childFragmentManager.fragments, "$indent  ")
        }
    }

    /** The views that lie on the screen: a ViewPager's other pages and rows scrolled away are left out. */
    private fun walk(v: View, depth: Int = 0, visit: (View, Int) -> Unit) {
        // A hidden view, or one with no area on screen, is skipped together with everything inside
        // it.
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
        visit(v, depth)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1, visit)
    }

    /** The view with this id name, or else the one showing this text; topmost window first. */
    private fun find(target: String): View? {
        // Windows are searched topmost first, and an id match beats a text match only within the
        // same window: a text match in a dialog wins over an id match in the activity below.
        for (root in roots().asReversed()) {
            var byText: View? = null
            var byId: View? = null
            walk(root) { v, _ ->
                if (byId == null && idName(v) == target) byId = v
                // The text must equal the target exactly; a hint doesn't count.
                if (byText == null && (v as? TextView)?.text?.toString() == target) byText = v
            }
            (byId ?: byText)?.let { return it }
        }
        return null
    }

    private fun tap(target: String) {
        var v = find(target) ?: return println("not found: $target")
        // A finger on the middle of a view lands on what is drawn there (a banner's page), when that takes clicks
        val mid = Rect().also { v.getGlobalVisibleRect(it) }
        // Follows only the topmost child holding that point, checking children from the last drawn
        // to the first, and returns the deepest clickable view on that path.
        fun at(g: View): View? = (g as? ViewGroup)?.let { p -> (p.childCount - 1 downTo 0).map { p.getChildAt(it) } }
            ?.firstOrNull { c -> c.isShown && Rect().also { c.getGlobalVisibleRect(it) }.contains(mid.centerX(), mid.centerY()) }
            ?.let { c -> at(c) ?: c.takeIf { it.isClickable } }
        if (!v.isClickable) at(v)?.let { v = it }
        // A finger reaches the nearest view that takes it: a check box, or what handles clicks (a row around a text)
        while (v !is Checkable && !v.isClickable && !v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        if (!v.isEnabled) return println("disabled: ${v.javaClass.simpleName}")
        // The printed result of performClick tells whether a click listener ran.
        println("tap ${v.javaClass.simpleName}: ${v.performClick()}")
    }

    /** The back key, to the top window that takes keys: a dialog or popup first, else the activity. */
    private fun back() {
        // A window flagged FLAG_NOT_FOCUSABLE, such as a popup that takes no keys, is passed over
        // for the window below.
        val root = roots().lastOrNull { ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
            ?: return println("no window")
        // Both down and up are sent, since the back action runs on the key-up.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /** A finger held on a view (a long press): it reaches the nearest view that handles long presses. */
    private fun hold(target: String) {
        var v = find(target) ?: return println("not found: $target")
        // Climbs through the parents until one is long-clickable, stopping at the window root if
        // none is.
        while (!v.isLongClickable && v.parent is View) v = v.parent as View
        println("hold ${v.javaClass.simpleName}: ${v.performLongClick()}")
    }

    /**
     * Scrolls a list or scroll view down by most of its height: the one named, the first one inside it or around it
     * (a text in it), or with no name the first one in the top window.
     */
    private fun scroll(target: String) {
        val found = (if (target.isEmpty()) roots().lastOrNull() else find(target)) ?: return println("not found: $target")
        // The found view first, then its descendants level by level, so the nearest scrollable
        // view inside wins; ancestors are tried only after all of them.
        val inside = generateSequence(listOf(found)) { level -> level.flatMap { g -> (g as? ViewGroup)?.let { p -> (0 until p.childCount).map { p.getChildAt(it) } } ?: emptyList() }.takeIf { it.isNotEmpty() } }.flatten()
        // canScrollVertically(1) is true only while content remains below, so a list at its end
        // reports that it can't scroll further.
        val v = (inside + generateSequence(found.parent as? View) { it.parent as? View }).firstOrNull { it.canScrollVertically(1) }
            ?: return println("can't scroll further: $target")
        // As a finger's drag: the nested-scrolling parent (a collapsing header) takes its part first
        val dy = v.height * 4 / 5
        // For a 1000 px tall view dy is 800; if the parent's pre-scroll takes 300 of it, the view
        // itself scrolls the other 500.
        val consumed = IntArray(2)
        v.startNestedScroll(View.SCROLL_AXIS_VERTICAL)
        v.dispatchNestedPreScroll(0, dy, consumed, null)
        v.scrollBy(0, dy - consumed[1])
        v.stopNestedScroll()
        println("scrolled ${v.javaClass.simpleName}")
    }

    /** Answers the open picture picker with this file, as a user choosing it in the gallery (the crop frame as it is). */
    private fun pick(file: String) {
        val picker = top() as? PictureBaseActivity ?: return println("no picture picker open")
        val path = File(file).absolutePath
        if (!File(path).isFile) return println("no such file: $file")
        val media = LocalMedia.parseLocalMedia(path, 0, 1).apply {
            realPath = path
            // The type comes from the extension: "a.jpg" gives "image/jpeg" and "b.png" gives
            // "image/png"; only ".mp4" counts as video.
            mimeType = if (path.endsWith(".mp4")) "video/mp4" else "image/" + path.substringAfterLast('.').replace("jpg", "jpeg")
            size = File(path).length()
            // inJustDecodeBounds reads the image's size without decoding its pixels.
            android.graphics.BitmapFactory.Options().also { o -> o.inJustDecodeBounds = true; File(path).inputStream().use { android.graphics.BitmapFactory.decodeStream(it, null, o) }; width = o.outWidth; height = o.outHeight }
            if (PictureSelectionConfig.getInstance().enableCrop) { cutPath = path; isCut = true }
        }
        // handlerResult is private in PictureBaseActivity, so it is called by reflection with a
        // one-item list.
        PictureBaseActivity::class.java.getDeclaredMethod("handlerResult", List::class.java).apply { isAccessible = true }.invoke(picker, listOf(media))
        println("picked $path")
    }

    /** Hands a message to the open page's YBAPPJSBridge, as the page's script would (on the bridge's own thread). */
    private fun js(message: String) {
        // The page's WebView (an X5 view holds the system one inside)
        fun inner(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { inner(g.getChildAt(it)) } }
        // Windows are searched topmost first, and within each window the first WebView found
        // depth-first.
        val web = roots().asReversed().firstNotNullOfOrNull { inner(it) } ?: return println("no web page open")
        // getJavascriptInterface returns the object that the page registered under this name with
        // addJavascriptInterface.
        val bridge = shadowOf(web).getJavascriptInterface("YBAPPJSBridge") ?: return println("no YBAPPJSBridge on this page")
        var failure: Throwable? = null
        // Runs on a new thread and is joined, so the command waits until postMessage returns; a
        // reflective call's failure arrives wrapped, so its cause is kept.
        Thread { runCatching { bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message) }.onFailure { failure = it.cause ?: it } }
            .apply { start(); join() }
        // Rethrown on this thread, so run's catch prints it like any failed command.
        failure?.let { throw it }
        println("js: sent")
    }

    private fun type(target: String, text: String) {
        // The field is found by its id name or its current text, never by its hint.
        val v = find(target) as? EditText ?: return println("no text field: $target")
        v.requestFocus()
        v.setText(text)
        println("typed into ${v.javaClass.simpleName}")
    }

    private fun shot(file: String) {
        val roots = roots().filter { it.width > 0 && it.height > 0 }
        if (roots.isEmpty()) return println("nothing shown")
        // Sized to the largest window in each direction; windows are drawn in the order roots
        // gives, so dialogs land over the activity.
        val bitmap = Bitmap.createBitmap(roots.maxOf { it.width }, roots.maxOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Each window at its place on the screen, the activity first
        roots.forEach { root ->
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            // Each window is moved to its place on the screen before drawing, and the canvas is
            // restored for the next window.
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream.
        FileOutputStream(File(file)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $file (${bitmap.width}x${bitmap.height})")
    }
}
