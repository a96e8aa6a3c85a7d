/*
 * Stand-in for BGAQRCode's QRCodeView (not served). There is no camera here: a frame is handed in
 * with onPreviewFrame, as the camera would deliver it, and while spotting is on the view decodes
 * it and reports the text to its delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;
    private final ScanBoxView scanBoxView;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    public void startSpotAndShowRect() {
        spotting = cameraOpen;
    }

    public boolean isSpotting() {
        return spotting;
    }

    /** A camera frame: decoded only while the camera is open and spotting; one result stops spotting. */
    public void onPreviewFrame(Bitmap frame) {
        if (!spotting || delegate == null) return;
        String result = processBitmap(frame);
        if (result != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    protected abstract String processBitmap(Bitmap bitmap);
}
