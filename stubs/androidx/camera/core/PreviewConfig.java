// Stand-in for CameraX 1.0.0-alpha (a camera device).
package androidx.camera.core;

import android.util.Size;

/**
 * Keeps only the lens facing; the resolution and rotation setters ignore their values, unlike
 * CameraX.
 */
public final class PreviewConfig {
    final CameraX.LensFacing lensFacing;

    PreviewConfig(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(lensFacing);
        }
    }
}
