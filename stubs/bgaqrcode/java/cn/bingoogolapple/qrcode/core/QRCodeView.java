// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): not served here; the scanner view base. The
// camera is a device: here it only keeps its state (preview, spotting, flashlight). Decoding a
// picture file is real and done by the subclass.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        /** A code was read; null when nothing could be read. */
        void onScanQRCodeSuccess(String result);

        /** The scene in front of the camera turned dark or bright. */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Longest side a picture is scaled down to before decoding. */
    private static final int MAX_PICTURE_SIDE = 1600;

    protected Delegate mDelegate;
    protected boolean mCameraOpened;
    protected boolean mSpotting;
    protected boolean mFlashlightOn;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens the back camera preview (no recognition yet). */
    public void startCamera() {
        // Only records the state; no camera is opened here, while BGAQRCode opens the back camera
        // and starts its preview, so this view never calls onCameraAmbientBrightnessChanged or
        // onScanQRCodeOpenCameraError.
        mCameraOpened = true;
    }

    /** Starts recognition and shows the scan box; opens the camera first if needed. */
    public void startSpotAndShowRect() {
        if (!mCameraOpened) {
            startCamera();
        }
        mSpotting = true;
    }

    /** Stops recognition, closes the preview and hides the scan box. */
    public void stopCamera() {
        mSpotting = false;
        closeFlashlight();
        mCameraOpened = false;
    }

    public void openFlashlight() {
        if (mCameraOpened) {
            // Only a flag here; BGAQRCode switches the camera's torch on.
            mFlashlightOn = true;
        }
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    /** Releases the camera and forgets the delegate. */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Reads a code from a picture file off the main thread; the result goes to the delegate. */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            Bitmap bitmap = loadPicture(picturePath);
            final String result = bitmap == null ? null : processBitmapData(bitmap);
            mMainHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        }, "qrcode-decode").start();
    }

    /** Decodes the picture; null when no code is found. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static Bitmap loadPicture(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / sample > MAX_PICTURE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
