// Stand-in for CameraX 1.0.0-alpha (a camera device).
package androidx.camera.core;

import android.util.Rational;

/**
 * Keeps only the lens facing; the mode, aspect ratio and rotation setters ignore their values,
 * unlike CameraX.
 */
public final class ImageCaptureConfig {
    final CameraX.LensFacing lensFacing;

    ImageCaptureConfig(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode mode) {
            return this;
        }

        public Builder setTargetAspectRatioCustom(Rational aspectRatio) {
            return this;
        }

        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(lensFacing);
        }
    }
}
