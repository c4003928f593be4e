// Stand-in for CameraX 1.0.0-alpha (a camera device).
package androidx.camera.core;

/**
 * Builder setters ignore their arguments here, unlike CameraX, which keeps them.
 */
public final class ImageAnalysisConfig {

    public static final class Builder {
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig();
        }
    }
}
