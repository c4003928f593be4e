// Stand-in for CameraX 1.0.0-alpha (a camera device): a use case bound to a lifecycle.
package androidx.camera.core;

public abstract class UseCase {
}
