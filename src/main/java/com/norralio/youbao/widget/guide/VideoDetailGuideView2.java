/*
 * Shows a full-screen overlay that draws a dark translucent mask and one of two animated gesture
 * hints, then hides itself on any touch. In the default type, onDraw loads three bitmaps and
 * places the hand near screen center on the first frame. It then starts an AnimatorSet whose
 * listeners feed handAniYY and currentValue back into later draws. In the double type, onDraw
 * draws two pulsing white circles and posts a message to the handler, which advances the radii and
 * alphas and calls invalidate, so drawing and the handler keep each other going. Nothing is
 * painted until setDoDraw(true) is called, and setType picks which hint appears.
 */
package com.norralio.youbao.widget.guide;

import a.tlib.utils.AppUtil;
import a.tlib.utils.AutoSizeUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norralio.youbao.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailGuideView2 extends RelativeLayout {


    private Paint mPaint;
    /**
     * Paint for the hand and target bitmaps; its alpha is reset from currentValue before each of
     * those draws.
     */
    private Paint mPaintChange;
    private Bitmap textBitmap;
    private Bitmap targetBitmap;
    private Bitmap handBitmap;

    /**
     * Resting top-left of the hand, computed on the first default-type frame from screen size and
     * the hand bitmap size.
     */
    private int handX;
    private int handY;
    public static int GUIDE_SHOW_TYPE_DEFAULT = 0;
    public static int GUIDE_SHOW_TYPE_DOUBLE = 1;
    private int type = GUIDE_SHOW_TYPE_DEFAULT;
    private boolean doDraw = false;
    /**
     * Center used for both circles in the double type, reset to screen center on every frame.
     */
    private int circleInnerXX, circleInnerYY;
    /**
     * The radii and alphas below each swing between bounds, and each Add flag holds the current
     * direction. radius runs from half the text bitmap width up to radiusMax, and radiusBig runs
     * from radiusBigMin up to radiusBigMax.
     */
    private int radius;
    private int radiusBig;
    private int radiusBigMin;
    private boolean radiusAdd = true;
    private boolean radiusBigAdd = true;
    private int radiusMax = 0;
    private int alphaInt = 255;
    private int alphaIntBig = 255;
    private boolean alphaIntAdd = false;
    private boolean alphaIntBigAdd = false;
    private int radiusBigMax = 0;

    /**
     * Left edge and bottom edge of the stretched target trail, set 4dp right of and below the
     * hand's resting corner.
     */
    private int targetX;
    private int targetY;


    /**
     * Each message 0 advances all four oscillators by one step and requests a redraw. radius moves
     * by 2 px: if dp2px(7) is 21, it climbs from w/2 to w/2+22 in 11 steps before turning.
     * alphaInt moves by 13: from 255 it reaches 8 after 19 steps, and the 20th step clamps it to 0
     * and reverses it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (radiusAdd) {
                    radius = radius + 2;
                } else {
                    radius = radius - 2;
                }
                if (radius >= radiusMax) {
                    radiusAdd = false;
                } else if (radius <= textBitmap.getWidth() / 2) {
                    radiusAdd = true;
                }

                if (radiusBigAdd) {
                    radiusBig = radiusBig + 2;
                } else {
                    radiusBig = radiusBig - 2;
                }
                if (radiusBig >= radiusBigMax) {
                    radiusBigAdd = false;
                } else if (radiusBig <= radiusBigMin) {
                    radiusBigAdd = true;
                }
                if (!alphaIntAdd) {
                    alphaInt = alphaInt - 13;
                } else {
                    alphaInt = alphaInt + 13;
                }
                if (alphaInt <= 0) {
                    alphaInt = 0;
                    alphaIntAdd = true;
                } else if (alphaInt >= 255) {
                    alphaInt = 255;
                    alphaIntAdd = false;
                }

                if (!alphaIntBigAdd) {
                    alphaIntBig = alphaIntBig - 10;
                } else {
                    alphaIntBig = alphaIntBig + 10;
                }
                if (alphaIntBig <= 0) {
                    alphaIntBig = 0;
                    alphaIntBigAdd = true;
                } else if (alphaIntBig >= 255) {
                    alphaIntBig = 255;
                    alphaIntBigAdd = false;
                }
                Log.e("======", "======alpha444:" + alphaIntBig);
                invalidate();
            }
        }
    };


    public VideoDetailGuideView2(Context context) {
        this(context, null);
    }

    public VideoDetailGuideView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailGuideView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setBackgroundColor(Color.TRANSPARENT);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaintChange = new Paint();
            mPaintChange.setAntiAlias(true);
        }
        mPaint.setColor(Color.parseColor("#b2000000"));//添加遮罩层

    }

    /**
     * Any touch event, a down included, hides the overlay, stops drawing and cancels the hand
     * animation. The double-type loop also ends, because onDraw returns before posting another
     * message. The event is still passed on to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.setVisibility(GONE);
        doDraw = false;
        if (set != null) {
            set.cancel();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!doDraw) {
            return;
        }
        if (type == GUIDE_SHOW_TYPE_DEFAULT) {
            if (textBitmap == null) {
                textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_text)).getBitmap();
            }
            if (targetBitmap == null) {
                targetBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_target)).getBitmap();
            }
            if (handBitmap == null) {
                handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_hand)).getBitmap();
            }

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);

            // handAniYY stays 0 until the translation animator reports a value. So this branch
            // lays out the hand and target and starts the animation; later frames take the else
            // branch.
            if (handAniYY == 0) {
                drawTextBitmap(canvas);
                // Example: with screen width 1080 and hand width 150, handX = 540 - 50 = 490. The
                // hand's bottom edge sits on the vertical center line.
                handX = AppUtil.getScreenWidth() / 2 - handBitmap.getWidth() / 3;
                handY = AppUtil.getScreenHeight() / 2 - handBitmap.getHeight();
                Log.e("======","======000handx:"+handX+"---handY:"+handY+"--currentValue:"+currentValue);
                drawHandBitmap(canvas);
                targetX = handX + AutoSizeUtil.dp2px(4);
                targetY = handY + AutoSizeUtil.dp2px(4);
                drawTargetBitmap(canvas);
                startHandAnim();

            } else {
                drawTextBitmap(canvas);
                drawHandBitmap(canvas);
                drawTargetBitmap(canvas);
            }

        } else if (type == GUIDE_SHOW_TYPE_DOUBLE) {

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
            if (textBitmap == null) {
                textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_double_text)).getBitmap();
                radius = textBitmap.getWidth() / 2;
                radiusBig = textBitmap.getWidth() / 2 + AutoSizeUtil.dp2px(7);
                radiusBigMin = radiusBig;
                radiusMax = radius + AutoSizeUtil.dp2px(7);
                radiusBigMax = radiusBig + AutoSizeUtil.dp2px(7);
            }
            circleInnerXX = AppUtil.getScreenWidth() / 2;
            circleInnerYY = AppUtil.getScreenHeight() / 2;
            drawTextBitmap(canvas);
            // Both circles share a center radiusBigMax above screen center, so even the fully
            // grown outer circle stays above that line. The large circle is drawn first, and the
            // small one over it.
            canvas.drawCircle(circleInnerXX, circleInnerYY - radiusBigMax, radiusBig, initPaintBig(alphaInt));
            canvas.drawCircle(circleInnerXX, circleInnerYY - radiusBigMax, radius, initPaint(alphaInt));
            // When alphaInt has reached 0, the next step waits 800 ms, which puts a pause between
            // pulses. Otherwise a message goes out at once, so the pulse advances about once per
            // drawn frame.
            if (alphaInt <= 0) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessageDelayed(message, 800);
            } else {
                handler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Builds a new white fill paint with the given alpha on every frame. initPaintBig does the
     * same but takes white from resources.
     */
    private Paint initPaint(int alpha) {
        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(alpha);
        Log.e("======", "======alpha2222:" + alpha);
        return ringPaint;
    }

    private Paint initPaintBig(int alpha) {
        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(getContext().getResources().getColor(R.color.white));
        ringPaint.setAlpha(alpha);
        Log.e("======", "======alpha111:" + alpha);
        return ringPaint;
    }

    private void drawHandBitmap(Canvas canvas) {
        try {
            // currentValue runs from 1 to 0, so an animated value of 0.5 gives alpha 127.
            mPaintChange.setAlpha((int) (255 * currentValue));
            // Uses the animated y once the animation has started, and the resting handY before
            // that.
            canvas.drawBitmap(handBitmap, handX, handAniYY == 0 ? handY : handAniYY, mPaintChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTargetBitmap(Canvas canvas) {
        try {
            mPaintChange.setAlpha((int) (255 * currentValue));
            // heigh is how far the hand has risen. Example: handY 800 and handAniYY 600 give heigh
            // 200, so the whole target bitmap is stretched into a strip from targetY-200 down to
            // targetY, a trail that grows as the hand climbs.
            int heigh = (int) (handY - handAniYY);
            int top = targetY - heigh;
            Rect rect = new Rect();
            rect.left = 0;
            rect.bottom = targetBitmap.getHeight();
            rect.right = targetBitmap.getWidth();

            Rect rect1 = new Rect();
            rect1.left = targetX;
            rect1.top = top;
            rect1.bottom = targetY;
            rect1.right = targetX + targetBitmap.getWidth();
            canvas.drawBitmap(targetBitmap, rect, rect1, mPaintChange);
            Log.e("======", "======top:" + top + "---targetY:" + targetY + " -- heigh:" + heigh);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawTextBitmap(Canvas canvas) {
        try {
            // Centers the text horizontally and puts its top its own height plus 10dp below screen
            // center.
            canvas.drawBitmap(textBitmap, AppUtil.getScreenWidth() / 2 - textBitmap.getWidth() / 2
                    , AppUtil.getScreenHeight() / 2 + textBitmap.getHeight() + AutoSizeUtil.dp2px(10), mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handAniYY holds the current hand top from the translation animator, and 0 means it has not
     * started. currentValue is the opacity factor from the fade animator.
     */
    private float handAniYY = 0;
    private float currentValue = 1;

    AnimatorSet set;

    /**
     * Both animators target the Bitmap itself, so their values reach the view only through the
     * update listeners.
     */
    public void startHandAnim() {
        try {
            set = new AnimatorSet();
            ObjectAnimator animator = gethandTranYAnim();
            // Only this fade listener calls invalidate. The translation listener just stores its
            // value, and the next redraw picks it up.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(handBitmap, "alpha", 1, 0f);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentValue = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // Both children repeat without end. The set's 1500 ms duration applies to each of
            // them, so the hand rises 500 px and fades out together every 1.5 s.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.INFINITE);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            animator2.setRepeatMode(ValueAnimator.INFINITE);
            List<Animator> animatorList = new ArrayList<Animator>();
            animatorList.add(animator);
            animatorList.add(animator2);
            this.set.playTogether(animatorList);
            set.setDuration(1500);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private ObjectAnimator gethandTranYAnim() {
        // Animates from the resting handY up to 500 px above it, in raw pixels.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handBitmap, "translationY", handY, handY - 500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                handAniYY = (float) animation.getAnimatedValue();
            }
        });
        return animator;
    }


    /**
     * Makes the overlay visible and selects the hint; doDraw still has to be true for anything to
     * appear. The double type hides itself after 5000 ms through the handler, whether or not it
     * has been touched.
     */
    public void setType(int type) {
        this.setVisibility(VISIBLE);
        this.type = type;
        if (type == GUIDE_SHOW_TYPE_DOUBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoDetailGuideView2.this.setVisibility(GONE);
                }
            }, 5000);
        }
        invalidate();

    }

    /**
     * Makes the view visible even when doDraw is false. Passing false also cancels the hand
     * animation.
     */
    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        this.setVisibility(VISIBLE);
        if (!doDraw) {
            if (set != null) {
                set.cancel();
            }
        }
    }
}
