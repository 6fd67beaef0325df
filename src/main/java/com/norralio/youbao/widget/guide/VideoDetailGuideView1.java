/*
 * Draws a full-screen dimmed overlay that shows a gesture guide in one of two modes picked by
 * type. In the default mode a text, a hand and a target image are drawn, and the first draw starts
 * an AnimatorSet whose update listeners write handAniYY, targetAniYY and currentValue back into
 * the fields that later draws read. In the double mode each draw shows the hand rotated by
 * rotation and sends a message to handler, which steps the angle, ages the ripple waves in
 * flushState and invalidates again, so drawing and stepping keep each other going. setType must
 * run before a double-mode draw because it creates waveList, setDoDraw(true) enables any drawing,
 * and the view swallows all touches.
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
import android.graphics.Matrix;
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
import java.util.Collections;
import java.util.List;

public class VideoDetailGuideView1 extends RelativeLayout {
    public static int GUIDE_SHOW_TYPE_DEFAULT = 0;
    public static int GUIDE_SHOW_TYPE_DOUBLE = 1;

    private int type = GUIDE_SHOW_TYPE_DEFAULT;

    private Bitmap targetBitmap;
    private Bitmap handBitmap;
    private Bitmap textBitmap;

    private int handX;
    private int handY;
    private int targetX;
    private int targetY;

    /**
     * Created only by setType for the double mode; onDraw's double branch and flushState both walk
     * it.
     */
    private List<Wave> waveList;
    /**
     * Direction flag: false while rotation falls toward minRotation, true while it rises back.
     */
    private boolean isToBottom = false;


    /**
     * True only while the hand rises back from a bottom; each double-mode draw in that span adds
     * one new wave.
     */
    private boolean showWateWave = false;
    private boolean doDraw = false;

    /**
     * Each message 0 moves the angle by one degree, giving a two-tap cycle: 0 down to -15 (count
     * 1), up to -7, down to -15 again (count 2), up to 0 (count reset to 0).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (!isToBottom) {
                    rotation -= 1;
                    if (rotation <= minRotation) {
                        isBelowCount++;
                        isToBottom = true;
                        showWateWave = true;
                    }
                } else {
                    rotation += 1;
                    if (isBelowCount == 1) {//第二次向下，是正常的位置
                        if (rotation >= secondRotation) {
                            isToBottom = false;
                            showWateWave = false;
                        }
                    } else {
                        if (rotation >= 0) {//第一次向下，是正常的位置
                            isToBottom = false;
                            showWateWave = false;
                            isBelowCount = 0;
                        }
                    }
                }

                // invalidate leads to onDraw, which sends the next message, so the loop only runs
                // while double-mode drawing continues.
                flushState();
                invalidate();
            }
        }
    };

    /**
     * 更新水波状态
     */
    private void flushState() {
        // A wave starting at alpha 255 and width 10 reaches alpha 5 after five steps and is
        // clamped to 0 on the sixth, after which onDraw stops drawing it.
        for (int i = 0; i < waveList.size(); i++) {
            Wave wave = waveList.get(i);

            wave.radius += 20;
            wave.alpha -= 50;
            if (wave.alpha < 0) {
                wave.alpha = 0;
            }
            wave.width -= 2;
            wave.paint.setAlpha(wave.alpha);
            wave.paint.setStrokeWidth(wave.width);
        }
    }

    private Paint mPaint, mPaintChange;

    public VideoDetailGuideView1(Context context) {
        this(context, null);
    }

    public VideoDetailGuideView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailGuideView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The view itself is transparent; the dimming comes from the rectangle drawn with mPaint.
        setBackgroundColor(0x00000000);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaintChange = new Paint();
            mPaintChange.setAntiAlias(true);
        }
        // Semi-transparent black used for the full-view dim rectangle and the text image.
        mPaint.setColor(Color.parseColor("#b2000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setDoDraw(true) is called.
        if (doDraw) {

            if (type == GUIDE_SHOW_TYPE_DEFAULT) {
                // Bitmaps are loaded on first draw and kept in their fields, so later draws reuse
                // them.
                if (textBitmap == null) textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_text)).getBitmap();
                if (targetBitmap == null) targetBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_target)).getBitmap();
                if (handBitmap == null) handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_hand)).getBitmap(); //手
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
                // handAniYY is still 0 until the hand animator's first update, so positions come
                // from the screen centre, e.g. width 1080 and a 300 px hand give handX = 540 - 100
                // = 440, and a 100 px target then sits at 440 - 50 = 390, centred on that point.
                if (handAniYY == 0) {
                    drawTextBitmap(canvas);

                    handX = AppUtil.getScreenWidth() / 2 - handBitmap.getWidth() / 3;
                    handY = AppUtil.getScreenHeight() / 2 - handBitmap.getHeight();
                    Log.e("======", "======000handx:" + handX + "---handY:" + handY + "--currentValue:" + currentValue);
                    drawHandBitmap(canvas);

                    targetX = AppUtil.getScreenWidth() / 2 - handBitmap.getWidth() / 3 - targetBitmap.getWidth() / 2;
                    targetY = AppUtil.getScreenHeight() / 2 - handBitmap.getHeight() - targetBitmap.getHeight() / 2;
                    drawTargetBitmap(canvas);
                    startHandAnim();

                } else {
                    // Later draws use the animated y values and alpha stored by the animator
                    // listeners.
                    drawTextBitmap(canvas);
                    drawHandBitmap(canvas);
                    drawTargetBitmap(canvas);
                }
            } else if (type == GUIDE_SHOW_TYPE_DOUBLE) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);

                if (textBitmap == null) {
                    textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_double_text)).getBitmap();
                }
                // Hand position is computed only in the draw that loads the hand image.
                if (handBitmap == null) {
                    handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_hand)).getBitmap(); //手
                    handX = AppUtil.getScreenWidth() / 2 - handBitmap.getWidth() / 3;
                    handY = AppUtil.getScreenHeight() / 2 - handBitmap.getHeight();
                }

                drawTextBitmap(canvas);

                // Rotates the hand about its own centre while keeping its unrotated top-left at
                // handX, handY.
                drawRotateBitmap(canvas, mPaint, handBitmap, rotation, handX, handY);

                if (showWateWave) {
                    // Ripples are centred 5 dp right of and below the hand's top-left.
                    int x = handX + AutoSizeUtil.dp2px(5);
                    int y = handY + AutoSizeUtil.dp2px(5);
                    if (waveList != null) {
                        Wave wave = new Wave();
                        wave.radius = 0;
                        wave.alpha = 255;
                        wave.width = 10;
                        wave.xDown = x;
                        wave.yDown = y;
                        wave.paint = initPaint(wave.alpha, wave.width);

                        waveList.add(wave);
                    }
                }
                for (int i = 0; i < waveList.size(); i++) {
                    Wave wave = waveList.get(i);
                    if (wave.alpha > 0) {
                        canvas.drawCircle(wave.xDown, wave.yDown, wave.radius, wave.paint);
                    }


                }


                // Queues the next angle and wave step, which in turn triggers the next draw.
                handler.sendEmptyMessage(0);
            }


        }
    }


    /**
     * setColor(WHITE) also sets alpha to 255, which matches the starting alpha; flushState's later
     * setAlpha calls do the fading.
     */
    private Paint initPaint(int alpha, float width) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(alpha);
        mPaint.setColor(Color.WHITE);
        return mPaint;
    }


    private class Wave {
        int waveX;
        int waveY;
        int xDown;
        int yDown;
        float radius;//半径
        int alpha;//透明度
        float width;//宽度
        Paint paint;//画笔
    }


    /**
     * 1 means the next rise stops at secondRotation; any other value lets it rise to 0 and resets
     * the count.
     */
    private int isBelowCount;//是否已经向下了（第一次向下的角度：-15 到  -7）//第二次向下的角度：   -7 到  0度
    float rotation = 0;
    float minRotation = -15;
    float secondRotation = -7;

    /**
     * Moves the bitmap centre to the origin, rotates, then moves it back plus the offset; a 200 px
     * bitmap at 0 degrees lands with its top-left exactly at (moveX, moveY).
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float rotation, float moveX, float moveY) {
        Matrix matrix = new Matrix();
        int px = bitmap.getWidth() / 2;
        int py = bitmap.getHeight() / 2;
        matrix.postTranslate(-px, -py);
        matrix.postRotate(rotation);
        matrix.postTranslate(px + moveX, py + moveY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }


    /**
     * A value of 0 means no animated position yet, and the draw methods then fall back to handY or
     * targetY.
     */
    private float handAniYY = 0;
    private float targetAniYY = 0;

    private void drawHandBitmap(Canvas canvas) {
        try {
            // currentValue runs from 1 to 0, so 0.5 gives alpha 127.
            mPaintChange.setAlpha((int) (255 * currentValue));
            canvas.drawBitmap(handBitmap,handX,handAniYY==0?handY:handAniYY, mPaintChange );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTargetBitmap(Canvas canvas) {
        try {
            mPaintChange.setAlpha((int) (255 * currentValue));
            canvas.drawBitmap(targetBitmap,targetX, targetAniYY==0?targetY:targetAniYY, mPaintChange );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTextBitmap(Canvas canvas) {
        try {
            // Centred horizontally, with its top one text height plus 10 dp below the screen
            // centre.
            canvas.drawBitmap(textBitmap, AppUtil.getScreenWidth() / 2 - textBitmap.getWidth() / 2,
                    AppUtil.getScreenHeight() / 2 + textBitmap.getHeight() + AutoSizeUtil.dp2px(10), mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    AnimatorSet set;

    /**
     * The three animators run together for the set's 1500 ms duration and repeat without end; the
     * view reads their values through update listeners rather than through the bitmap targets.
     */
    public void startHandAnim() {
        try {
            set = new AnimatorSet();
            ObjectAnimator tanY = gethandTranYAnim();
            ObjectAnimator targetTranYanim = getTargetTranYAnim();
            // Only this listener invalidates; the two translation listeners just store values that
            // this redraw picks up.
            ObjectAnimator arganim = ObjectAnimator.ofFloat(handBitmap, "alpha", 1.0f, 0.0f);
            arganim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    currentValue = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            tanY.setRepeatCount(ValueAnimator.INFINITE);
            tanY.setRepeatMode(ValueAnimator.INFINITE);
            targetTranYanim.setRepeatCount(ValueAnimator.INFINITE);
            targetTranYanim.setRepeatMode(ValueAnimator.INFINITE);
            arganim.setRepeatCount(ValueAnimator.INFINITE);
            arganim.setRepeatMode(ValueAnimator.INFINITE);
            List<Animator> animatorList = new ArrayList<Animator>();
            animatorList.add(tanY);
            animatorList.add(targetTranYanim);
            animatorList.add(arganim);
            set.playTogether(animatorList);
            set.setDuration(1500);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ObjectAnimator gethandTranYAnim() {
        // Moves the hand from handY up by 300 px per cycle.
        ObjectAnimator tanY = ObjectAnimator.ofFloat(handBitmap, "translationY", handY, handY - 300);
        tanY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                handAniYY = (float) valueAnimator.getAnimatedValue();
            }
        });
        return tanY;
    }

    private ObjectAnimator getTargetTranYAnim() {
        // Same 300 px upward move for the target, starting from targetY.
        ObjectAnimator tanY = ObjectAnimator.ofFloat(targetBitmap, "translationY", targetY, targetY - 300);
        tanY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetAniYY = (float) valueAnimator.getAnimatedValue();
            }
        });
        return tanY;
    }


    /**
     * In the double mode a fresh synchronized wave list is made and the view hides itself 5000 ms
     * later through the same handler.
     */
    public void setType(int type) {
        this.type = type;
        if (type == GUIDE_SHOW_TYPE_DOUBLE) {
            waveList = Collections.synchronizedList(new ArrayList<Wave>());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 5000);
        }
        invalidate();
    }


    /**
     * Stopping cancels the default-mode animator; the double-mode loop ends because onDraw no
     * longer sends messages.
     */
    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        if (!doDraw && set != null) {
            set.cancel();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true without dispatching to children, so every touch is consumed by the overlay.
        return true;
    }

    private static final int MAX_ALPHA = 255;
    /**
     * Starts at 1 so hand and target are fully opaque before the alpha animator runs.
     */
    private float currentValue = 1.0f;


}
