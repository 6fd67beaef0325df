/*
 * Keeps at most one loading Dialog, built in code, and keeps its message TextView in shared
 * fields. show moves to the main thread and reuses the dialog when it is already showing for the
 * same Activity; otherwise it dismisses the old one and creates a new one. Each created dialog
 * registers a lifecycle observer that dismisses it when its Activity is destroyed. dismiss clears
 * both fields, and every read and write of them happens on the main thread.
 */
package a.tlib.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 全局唯一的加载框：再次 show 只更新文字；页面销毁时自动关掉。任何线程都可调用。
 */
object ProgressDiaUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var msgView: TextView? = null

    fun show(act: Activity?, msg: String? = null) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posting to the main looper keeps dialog and msgView confined to the main thread.
            mainHandler.post { show(act, msg) }
            return
        }
        if (act == null || act.isFinishing || act.isDestroyed) return
        val current = dialog
        // ownerActivity is set in createDialog. A showing dialog that belongs to another Activity
        // is replaced rather than updated.
        if (current != null && current.isShowing && current.ownerActivity === act) {
            setMsg(msg)
            return
        }
        // Must run before createDialog. dismiss nulls msgView, so calling it afterwards would wipe
        // the new dialog's message view.
        dismiss()
        dialog = createDialog(act).also {
            setMsg(msg)
            it.show()
        }
        (act as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                source.lifecycle.removeObserver(this)
                // Dismisses only when the current dialog still belongs to this Activity, so a
                // destroyed page cannot close a dialog that was later shown on another page.
                if (dialog?.ownerActivity === act) dismiss()
            }
        })
    }

    fun show(fra: Fragment, msg: String? = null) = show(fra.activity, msg)

    fun dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dismiss() }
            return
        }
        val d = dialog ?: return
        dialog = null
        msgView = null
        val owner = d.ownerActivity
        // The fields are cleared even when the window itself is not dismissed, so the next show
        // always builds a new dialog.
        if (d.isShowing && owner != null && !owner.isDestroyed) d.dismiss()
    }

    fun hide() = dismiss()

    private fun setMsg(msg: String?) {
        msgView?.apply {
            text = msg
            // A null or empty message hides the text row and leaves only the spinner.
            showGone(!msg.isNullOrEmpty())
        }
    }

    private fun createDialog(act: Activity): Dialog {
        val density = act.resources.displayMetrics.density
        // Sizes are in dp. At density 3 the padding is 60 px and the minimum width is 300 px.
        val pad = (20 * density).toInt()
        val content = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumWidth = (100 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(0xCC000000.toInt())
                cornerRadius = 10 * density
            }
            addView(ProgressBar(act))
            msgView = TextView(act).apply {
                setTextColor(Color.WHITE)
                textSize = 13f
                setPadding(0, (10 * density).toInt(), 0, 0)
            }
            addView(msgView)
        }
        return Dialog(act).apply {
            // show, dismiss and the destroy observer all compare against the owner set here.
            setOwnerActivity(act)
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // The transparent window background and zero dim leave only the rounded content
            // visible, and the page behind is not darkened.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0f)
            setCanceledOnTouchOutside(false)
        }
    }
}
