/*
 * Stand-in for the QR code reader view and its camera. The camera's frame is the image file that
 * the system property qrcodereaderview.frame names; while the preview runs, each frame (every
 * 500 ms) is searched for a QR code with ZXing, and a code found is reported to the callback.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class QRCodeReaderView extends View {
    private static final int FRAME_MS = 500;
    private final CameraManager cameraManager = new CameraManager();
    private Callback callback;
    private OnQRCodeReadListener listener;
    private String scanResult = "";

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    public interface Callback {
        void result_found();
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF303030);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public String getScanResult() {
        return scanResult;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public class CameraManager {
        private final Runnable frame = new Runnable() {
            public void run() {
                postDelayed(this, FRAME_MS);
                decodeFrame();
            }
        };

        public void startPreview() {
            removeCallbacks(frame);
            postDelayed(frame, FRAME_MS);
        }

        public void stopPreview() {
            removeCallbacks(frame);
        }
    }

    private void decodeFrame() {
        String path = System.getProperty("qrcodereaderview.frame");
        Result r;
        try {
            BufferedImage image = path == null ? null : ImageIO.read(new File(path));
            if (image == null)
                return;
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (IOException | ReaderException noCodeInFrame) {
            return;
        }
        scanResult = r.getText();
        // The points stay in the frame image's pixel coordinates, unlike the library, which maps
        // them into the view's coordinates.
        PointF[] points = new PointF[r.getResultPoints().length];
        for (int i = 0; i < points.length; i++) {
            ResultPoint p = r.getResultPoints()[i];
            points[i] = new PointF(p.getX(), p.getY());
        }
        if (callback != null)
            callback.result_found();
        if (listener != null)
            listener.onQRCodeRead(scanResult, points);
    }
}
