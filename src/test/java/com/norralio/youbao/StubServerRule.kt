/*
 * Gives each Robolectric test a running StubServer as the app's backend, plus helpers that drive
 * the app the way a user would. before() starts the server, points all three HostConfig hosts at
 * its url and clears the stored user. after() tears down, newest first, every activity that next()
 * recorded in opened, and then stops the server. A test calls logIn first if it needs a session,
 * then start or next to open a screen, and tap, tapRow, allowAsked or pick to act on it. waitFor
 * runs the paused main looper between steps so that network replies and posted work can land.
 */
package com.norralio.youbao

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.stubserver.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The backend stand-in for one test: started on 127.0.0.1, the app pointed at it, nobody logged in. */
class StubServerRule : ExternalResource() {
    /**
     * Set in before(), so reading it before the rule has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var server: StubServer
    /**
     * Every activity controller next() built, in the order they were opened.
     */
    private val opened = mutableListOf<ActivityController<Activity>>()

    override fun before() {
        server = StubServer().start()
        HostConfig.normalHost = server.url
        HostConfig.wxApiHost = server.url
        HostConfig.H5Host = server.url
        // Clearing here means a session left by an earlier test in the same process does not carry
        // over.
        UserBiz.cleanUserInfo()
    }

    /** Ends the screens the test opened (their view models and listeners go with them, as on a device), then the server. */
    override fun after() {
        // runCatching means one activity that fails to tear down does not skip the rest or leave
        // the server running.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /** Logs this mobile's user in with the SMS code the server sent, as PhoneLoginAct does. */
    fun logIn(mobile: String) {
        // The send must finish before the log is read, because the code is taken from the server's
        // log rather than from this reply.
        normalApi.sendSmsCode(mobile).blockingGet()
        // Takes the first log line that begins with "sms " and the mobile, and uses its last
        // space-separated word as the code; for "sms X 4321" the code is "4321". first throws if
        // no such line was logged.
        val code = server.drainLog().first { it.startsWith("sms $mobile") }.substringAfterLast(' ')
        // data!! throws if the login reply has no data; saving it sets Interceptors.token, so
        // later api calls go out signed in.
        UserBiz.saveUserInfo(normalApi.phoneLogin(mobile, code).blockingGet().data!!)
    }

    /** Starts a screen through the app's own call from a plain host activity, and opens it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(how: (Activity) -> Unit): T =
        next(Robolectric.buildActivity(Activity::class.java).setup().get().also(how)) as T

    /** Opens the activity that [from] started last, as Android does: laid out before the server's answers arrive. */
    fun next(from: Activity): Activity {
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen is
        // opened once; if nothing was started, the component!! on the next line throws.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // The build, the setup and the first 20 ms of looper time all run inside server.holding,
        // and the result of that block is the activity.
        return server.holding {
            // The controller joins opened before setup(), so after() still ends it if setup
            // throws; setup() takes it through create, start, resume and visible.
            Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        }
    }

    /** The text of the last toast the app showed (its toasts are a TextView). */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** A finger's next tap on [v]: setSingClick takes one tap in 500 ms of the wall clock, so a moment passes first. */
    fun tap(v: View) {
        // 600 ms is longer than the 500 ms window, so the click below is not swallowed as a repeat
        // of the test's previous tap.
        Thread.sleep(600)
        // Runs any main-thread work that is already due, so the view is in its settled state
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        v.performClick()
    }

    /** Taps the row of the top dialog that reads [text] (a picker's row), once the dialog lists it. */
    fun tapRow(text: String) {
        // window!! throws if no dialog has been shown yet.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor { root.withText(text) != null }
        // Climbs from the matching text view through its parents to the first view with a click
        // listener, because the listener is often on the row rather than on its label; first
        // throws if none has one.
        generateSequence(root.withText(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** Answers the permission request [act] makes with "allow", as the user would (when allowed before, Android asks nothing). */
    fun allowAsked(act: Activity) {
        // peek leaves the intent queued, so a caller such as pick can still take it after this
        // returns early.
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        // A start that is not a permission request means nothing was asked, so the method returns
        // without consuming that intent.
        if (shadowOf(act).peekNextStartedActivity()!!.action != PackageManager.ACTION_REQUEST_PERMISSIONS) return
        val intent = shadowOf(act).nextStartedActivity
        // Pulls for-result entries until the queue is empty and keeps the last one whose intent
        // matches under filterEquals, which ignores extras; this empties that queue, and last
        // throws if none match.
        val asked = generateSequence { shadowOf(act).nextStartedActivityForResult }.last { it.intent.filterEquals(intent) }
        val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Granting on the shadow application makes later permission checks report granted.
        shadowOf(act.application).grantPermissions(*names)
        // The results array runs parallel to names, with one PERMISSION_GRANTED for each name.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        // Delivers the result under the key Activity uses for permission replies, with the app's
        // own request code, so the app's permission callback runs.
        shadowOf(act).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data)
    }

    /** Answers the permission request a tap made with "allow", then the picture picker it opened with this file. */
    fun pick(act: Activity, file: String = "/usr/share/pixmaps/debian-logo.png") {
        // The picker is only started once the permission is granted, so the permission request is
        // answered first.
        allowAsked(act)
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        // The for-result entry carries the picker intent, which receiveResult needs in order to
        // find the app's request code.
        val picker = shadowOf(act).nextStartedActivityForResult
        // All the path fields point at the same file, so whichever path the app reads reaches a
        // real PNG.
        val media = LocalMedia.parseLocalMedia(file, 0, 1).apply { realPath = file; cutPath = file; compressPath = file; mimeType = "image/png" }
        // receiveResult matches the intent back to its request code and calls the app's
        // onActivityResult with the selection.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // Drains the leftover started-activity entries so that a later next() or allowAsked does
        // not pick up this request or the picker.
        while (shadowOf(act).nextStartedActivity != null) Unit // the request and the picker are answered
    }

    /** Runs the main looper, its clock moving, until the network answer has arrived. */
    fun waitFor(done: () -> Boolean) {
        // The deadline is 15 s of wall-clock time; if done never holds, this returns with no error
        // and the caller's asserts report the failure.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's own clock forward 20 ms and runs what falls due, while
            // the sleep below gives the network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }
}

/** The view that shows exactly [text], this one or the first inside it. */
fun View.withText(text: String): View? = if ((this as? TextView)?.text?.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }
