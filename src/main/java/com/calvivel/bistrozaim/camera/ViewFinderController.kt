package com.calvivel.bistrozaim.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import java.lang.ref.WeakReference

/** Builds a [Preview] for a view finder and keeps the view finder's transform in line with the preview output, its layout and the display rotation */
@SuppressLint("RestrictedApi")
class ViewFinderController private constructor(config: PreviewConfig,
                                               viewFinderRef: WeakReference<TextureView>) {

    /**
     * The last rotation, source size and view size applied to the matrix; applyTransform compares
     * new inputs against these to skip repeat work, and a zero size means "not known yet".
     */
    private var viewRotation: Int = 0
    private var targetRotation: Int? = null
    private var sourceSize: Size = Size(0, 0)
    private var viewSize: Size = Size(0, 0)
    private var displayId = -1
    private val displayManager: DisplayManager

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) { }
        override fun onDisplayRemoved(displayId: Int) { }

        // Recomputes the transform with the changed display's rotation, reusing the last recorded
        // source and view sizes; does nothing once the view finder has been collected.
        override fun onDisplayChanged(displayId: Int) {
            val viewFinder = viewFinderRef.get() ?: return
            if (displayId == this@ViewFinderController.displayId) {
                val display = displayManager.getDisplay(displayId)
                val rotation = getRotationDegrees(display)
                applyTransform(viewFinder, rotation, sourceSize, viewSize)
            }
        }
    }

    val preview: Preview

    init {
        // The view finder is held only weakly, so later callbacks simply return once it is gone; a
        // reference already cleared at construction is rejected here.
        val viewFinder = viewFinderRef.get() ?: throw IllegalArgumentException("Invalid reference to view finder used")
        // View.getDisplay is null until the view is attached to a window, so the view finder must
        // already be attached when this runs.
        displayId = viewFinder.display.displayId
        targetRotation = getRotationDegrees(viewFinder.display) ?: 0
        preview = Preview(config)
        /** Update the SurfaceTexture when the preview reports updates */
        preview.setOnPreviewOutputUpdateListener { updatedOutput ->
            val viewFinder = viewFinderRef.get() ?: return@setOnPreviewOutputUpdateListener

            /** To update the SurfaceTexture, we have to remove it and re-add it */
            viewFinder.parent.run {
                // The parent must be a ViewGroup or this cast throws; re-adding at index 0 puts
                // the view finder first among the parent's children.
                val parent = this as ViewGroup
                parent.removeView(viewFinder)
                parent.addView(viewFinder, 0)
            }
            viewFinder.setSurfaceTexture(updatedOutput.surfaceTexture)

            // Record sensor rotation
            viewRotation = updatedOutput.rotationDegrees

            // When sensor rotation changes, re-calculate transformation matrix for preview after
            // the new frame has been applied
            val rotation = getRotationDegrees(viewFinder.display)
            // Passes the texture size from this update rather than the stored one, so
            // applyTransform records it as the new source size.
            applyTransform(viewFinder, rotation, updatedOutput.textureSize, viewSize)

        }

        /** Update the view finder when it changes bounds or is re-laid out */
        viewFinder.addOnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
            val newViewSize = Size(right - left, bottom - top)
            // This listener is only registered on the view finder, so the view is always a
            // TextureView.
            val textureView = view as TextureView
            val rotation = getRotationDegrees(textureView.display)
            applyTransform(textureView, rotation, sourceSize, newViewSize)
        }

        /** Update the view finder when we detect the device has rotated and set target rotation */
        displayManager = viewFinder.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // A null handler makes the callbacks run on the looper of the thread that registers the
        // listener.
        displayManager.registerDisplayListener(displayListener, null)
        viewFinder.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                displayManager.registerDisplayListener(displayListener, null)
            }

            // The listener is removed on each detach and registered again on the next attach.
            override fun onViewDetachedFromWindow(view: View) {
                displayManager.unregisterDisplayListener(displayListener)
            }
        })
    }

    /** To be called when we need to re-calculate the transformation matrix */
    private fun applyTransform(viewFinder: TextureView?, rotation: Int?, newSourceSize: Size, newViewSize: Size) {
        if (viewFinder == null) return
        if (rotation == targetRotation && newSourceSize == sourceSize && newViewSize == viewSize) {
            /** Nothing has changed, no need to transform output again */
            return
        }

        // Each valid input is stored before the next one is checked, so a later invalid input
        // still leaves the earlier valid ones recorded for the next call.
        if (rotation == null) {
            /** Invalid rotation - wait for valid inputs before setting matrix */
            return
        } else {
            /** Update internal field with new inputs */
            targetRotation = rotation
        }

        if (newSourceSize.width == 0 || newSourceSize.height == 0) {
            /** Invalid source size - wait for valid inputs before setting matrix */
            return
        } else {
            /** Update internal field with new inputs */
            sourceSize = newSourceSize
        }

        if (newViewSize.width == 0 || newViewSize.height == 0) {
            /** Invalid view finder size - wait for valid inputs before setting matrix */
            return
        } else {
            /** Update internal field with new inputs */
            viewSize = newViewSize
        }

        val matrix = Matrix()

        /** Compute the center of the view finder */
        val centerX = viewSize.width / 2f
        val centerY = viewSize.height / 2f

        /** Correct preview output to account for display rotation */
        matrix.postRotate(-rotation.toFloat(), centerX, centerY)

        /** Buffers are rotated relative to the device's "natural" orientation: swap width and height */
        val bufferRatio = sourceSize.height / sourceSize.width.toFloat()
        val scaledWidth: Int
        val scaledHeight: Int
        /** Match short sides together */
        if (viewSize.width > viewSize.height) {
            // With a 1920x1080 view, height becomes 1920 and width round(1920 × 0.75) = 1440, so
            // xScale = 0.75 and yScale ≈ 1.78.
            scaledHeight = viewSize.width
            scaledWidth = Math.round(viewSize.width * bufferRatio)
        } else {
            scaledHeight = viewSize.height
            // With a 1080x1920 view, height becomes 1920 and width 1440, so xScale ≈ 1.33 and
            // yScale = 1.
            scaledWidth = Math.round(viewSize.height * bufferRatio)
        }

        /** Compute the relative scale value */
        val xScale = scaledWidth / viewSize.width.toFloat()
        val yScale = scaledHeight / viewSize.height.toFloat()

        /** Scale input buffers to fill the view finder */
        matrix.preScale(xScale, yScale, centerX, centerY)

        /** Finally, apply transformations to our TextureView */
        viewFinder.setTransform(matrix)
    }

    companion object {

        /** Helper function that converts a display's rotation into degrees, or null when it is unknown */
        fun getRotationDegrees(display: Display?): Int? {
            // A null display, or any value other than the four Surface rotations, gives null.
            return when (display?.rotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> null
            }
        }

        /**
         * Only the preview is returned; the controller stays reachable through the listeners it
         * registers on the view finder and the display manager.
         */
        fun createPreview(config: PreviewConfig, viewFinder: TextureView) = ViewFinderController(config, WeakReference(viewFinder)).preview
    }
}
