// Stand-in for CameraX 1.0.0-alpha (a camera device): a capture writes a small plain image (a grey
// square, mirrored or not) to the file and reports it through the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {

    public enum CaptureMode {
        MAX_QUALITY, MIN_LATENCY
    }

    public enum ImageCaptureError {
        UNKNOWN_ERROR, FILE_IO_ERROR
    }

    public static final class Metadata {
        public boolean isReversedHorizontal;
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError imageCaptureError, String message, Throwable cause);
    }

    public ImageCapture(ImageCaptureConfig config) {
    }

    public void takePicture(File file, Metadata metadata, Executor executor, OnImageSavedListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            executor.execute(() -> listener.onError(ImageCaptureError.FILE_IO_ERROR, e.getMessage(), e));
            return;
        }
        executor.execute(() -> listener.onImageSaved(file));
    }
}
