// Stand-in for CameraX 1.0.0-alpha (a camera device): two cameras, front and back; binding keeps the
// use cases, and nothing streams frames.
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraX {

    public enum LensFacing {
        FRONT, BACK
    }

    private static final List<UseCase> bound = new ArrayList<>();

    public static String getCameraWithLensFacing(LensFacing lensFacing) {
        return lensFacing == LensFacing.BACK ? "0" : "1";
    }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
    }

    public static void unbindAll() {
        bound.clear();
    }
}
