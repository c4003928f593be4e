// Stand-in for CameraX 1.0.0-alpha (a camera device): a frame and its planes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy {

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    PlaneProxy[] getPlanes();
}
