// Stand-in for the dm7 barcode scanner's ZXingScannerView (a camera preview, which can't be had here): a plain
// view whose "camera" takes its frame from the image file (PNG or JPEG) named by the system property
// resortnavigator.camera.image and decodes it with zxing core.
//
// Each startCamera() takes one frame, on the main looper: with the CAMERA permission granted, a result handler
// set and a code found in the image, the handler gets the Result. With no permission, no such file, or no code
// in it, nothing is found and the handler is not called.
package me.dm7.barcodescanner.zxing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZXingScannerView extends FrameLayout {
    /** The system property that names the image file the stand-in camera sees. */
    public static final String CAMERA_IMAGE_PROPERTY = "resortnavigator.camera.image";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTakeFrame = this::takeFrame;
    private ResultHandler mResultHandler;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        // The camera can't be opened without the permission.
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mHandler.removeCallbacks(mTakeFrame);
        // One frame per call, where the library's view keeps reading frames from the camera
        // preview.
        mHandler.post(mTakeFrame);
    }

    public void stopCamera() {
        mHandler.removeCallbacks(mTakeFrame);
    }

    private void takeFrame() {
        ResultHandler handler = mResultHandler;
        if (handler == null) {
            return;
        }
        Result result = decode(System.getProperty(CAMERA_IMAGE_PROPERTY));
        if (result != null) {
            handler.handleResult(result);
        }
    }

    private static Result decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // Read through a stream of our own: BitmapFactory.decodeFile closes its file through libcore, which
        // Robolectric's native graphics can't do on a JDK that keeps java.io closed.
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
