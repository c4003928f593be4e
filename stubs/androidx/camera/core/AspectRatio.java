// Stand-in for CameraX 1.0.0-alpha (a camera device).
package androidx.camera.core;

public enum AspectRatio {
    RATIO_4_3, RATIO_16_9
}
