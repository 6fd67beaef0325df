// Stand-in for RWidgetHelper's RImageView (com.ruffian.library.widget): not served here (JitPack only).
// An image view clipped to a rounded rectangle (corner_radius) or a circle (is_circle) set in the layout.
package com.ruffian.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.ruffian.library.widget.R;

public class RImageView extends AppCompatImageView {
    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RWidget);
        final boolean circle = a.getBoolean(R.styleable.RWidget_is_circle, false);
        final float radius = a.getDimension(R.styleable.RWidget_corner_radius, 0f);
        a.recycle();
        // Only is_circle and corner_radius are read in this stub. The library's RImageView also
        // honours per-corner radii and a border width and colour.
        if (!circle && radius <= 0f) return;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth(), h = view.getHeight();
                if (circle) {
                    int d = Math.min(w, h);
                    outline.setOval((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
                } else {
                    outline.setRoundRect(0, 0, w, h, radius);
                }
            }
        });
        setClipToOutline(true);
    }
}
