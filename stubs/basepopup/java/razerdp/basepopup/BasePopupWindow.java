// Stand-in for BasePopup v2 (razerdp.basepopup.BasePopupWindow): not served here in the v2 API the code calls
// (onCreateContentView). Written from the app's callers: a full-screen dialog window over the activity, dimmed,
// holding the content view where its root's layout_gravity puts it (centre when unset).
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public abstract class BasePopupWindow {
    private static final int DIM_COLOR = 0x80000000;

    private final Context context;
    private final FrameLayout container;
    private final View contentView;
    private final Dialog dialog;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;
    private boolean dismissing = false;

    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setBackgroundColor(DIM_COLOR);
        // as in v2, the content is created here, before the subclass's own initializers run
        contentView = onCreateContentView();
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp
                : lp != null ? new FrameLayout.LayoutParams(lp)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (flp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) flp.gravity = Gravity.CENTER;
        container.addView(contentView, flp);
        // touches on the content stay there; a tap on the dimmed area outside it dismisses
        contentView.setClickable(true);
        container.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (backPressEnable) BasePopupWindow.this.dismiss();
            }
        };
        dialog.setCancelable(false);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** The popup's content, usually {@code createPopupById(R.layout.x)}. Called once, from the constructor. */
    public abstract View onCreateContentView();

    /** Played on the content when the popup shows; null for none. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Played on the content before the popup goes away; null for none. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    /** Inflates a layout for the content, keeping its root's layout attributes. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    /** Whether a tap outside the content dismisses the popup (default true). */
    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    /** Whether the back key dismisses the popup (default true). */
    public BasePopupWindow setBackPressEnable(boolean enable) {
        backPressEnable = enable;
        return this;
    }

    /** The colour around the content (dimmed by default). */
    public BasePopupWindow setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public void showPopupWindow() {
        if (dialog.isShowing()) return;
        dismissing = false;
        dialog.show();
        Animation anim = onCreateShowAnimation();
        if (anim != null) contentView.startAnimation(anim);
    }

    public void dismiss() {
        if (!dialog.isShowing() || dismissing) return;
        Animation anim = onCreateDismissAnimation();
        if (anim == null) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        contentView.postDelayed(() -> {
            contentView.clearAnimation();
            dialog.dismiss();
            dismissing = false;
        }, anim.getDuration());
    }
}
