/*
 * Runs a camera screen that captures a face photo either for photo-based login or for uploading a
 * login photo, depending on the "camera_login" intent extra. CameraX preview, capture and analysis
 * use cases are bound only after the view finder is laid out, and they are rebound whenever the
 * lens switches. Each saved photo file goes to the view model. The view model's LiveData streams
 * of state, photo path, step, instruction, errors and login result then drive the visible
 * controls, toasts and navigation. Volume-down key events arrive as local broadcasts and trigger
 * the same capture as the shutter button. The receiver registered and the camera bound in onCreate
 * are both released in onDestroy.
 */
package com.calvivel.bistrozaim.camera

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.ImageProxy
import androidx.camera.core.PreviewConfig
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.calvivel.bistrozaim.R
import com.calvivel.bistrozaim.activity.registration.LoginActivity
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse

import kotlinx.android.synthetic.main.fragment_camera.*

import timber.log.Timber

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Acts as its own Executor, so CameraX delivers capture and analysis callbacks through execute,
 * which runs them right away on the calling thread.
 */
class CameraLoginActivity : LoginActivity(), View.OnClickListener, Executor{

    private lateinit var outputDirectory: File
    private var imageCapture: ImageCapture? = null
    private val dateFormatPattern = "yyyy-MM-dd-HH-mm-ss-SSS"
    private val fileExtension = ".jpg"
    /**
     * Starts on the front camera. The switch button toggles it, every use-case config reads it,
     * and takePhoto uses it to decide mirroring.
     */
    private var lensFacing = CameraX.LensFacing.FRONT

    /**
     * Set once from the intent in onCreate. True sends the captured photo to the login call, and
     * false sends it to the login-photo upload.
     */
    private var cameraLogin: Boolean = false
    private lateinit var  viewModel: PhotoLoginViewModel

    /**
     * Only broadcasts whose "key_event_extra" equals the volume-down key code take a photo. A
     * missing extra defaults to the unknown key code and is ignored.
     */
    private val keyEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key_event_extra", KeyEvent.KEYCODE_UNKNOWN) == KeyEvent.KEYCODE_VOLUME_DOWN) {
                takePhoto()
            }
        }
    }

    /**
     * Rebuilds all three use cases for the current lens. Everything is unbound first, so a rebind
     * after a lens switch does not leave the previous camera attached. It reads the view finder's
     * display and the result view's size, so it must run after layout.
     */
    @SuppressLint("BinaryOperationInTimber", "RestrictedApi")
    private fun bindCameraUseCases() {
        CameraX.unbindAll()
        val metrics = DisplayMetrics().also { viewFinder.display.getRealMetrics(it) }
        // The preview targets the size of the result image view, so the live frame and the
        // captured photo shown later fill the same area.
        val targetResolution = Size(ivCameraResult.width, ivCameraResult.height)
        val targetAspectRatio = Rational(ivCameraResult.width, ivCameraResult.height)
        Timber.d("Metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")
        val previewConfig = PreviewConfig.Builder().apply {
            setLensFacing(lensFacing)
            setTargetResolution(targetResolution)
            setTargetRotation(viewFinder.display.rotation)
        }.build()
        val preview = ViewFinderController.createPreview(previewConfig, viewFinder)

        val imageCaptureConfig = ImageCaptureConfig.Builder().apply {
            setLensFacing(lensFacing)
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
            setTargetAspectRatioCustom(targetAspectRatio)
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
            setTargetRotation(viewFinder.display.rotation)
        }.build()
        imageCapture = ImageCapture(imageCaptureConfig)

        val analyzerConfig = ImageAnalysisConfig.Builder().apply {
            setLensFacing(lensFacing)
            HandlerThread("LuminosityAnalysis").start()
            // Keeping only the latest image lets the analyzer drop frames it cannot keep up with
            // instead of queueing them.
            setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
        }.build()
        val analyzerUseCase = ImageAnalysis(analyzerConfig)
        // Inside apply, fps resolves to the analyzer's own property, so the log shows the rate
        // computed over the same frames.
        analyzerUseCase.setAnalyzer(this, LuminosityAnalyzer().apply {
            addListener { luma ->
                val fpsText = String.format("%.01f", fps)
                Timber.d("Average luminosity: $luma. Frames per second: $fpsText")
            }
        })

        // Binding to this activity's lifecycle lets CameraX start and stop the camera along with
        // the screen.
        CameraX.bindToLifecycle(this, preview, imageCapture, analyzerUseCase)
    }

    /**
     * The lens is flipped before the check. If CameraX finds no camera for the new facing, the
     * exception is swallowed and the existing bindings stay as they were.
     */
    @SuppressLint("RestrictedApi")
    private fun setupCameraSwitchButton(){
        camera_switch_button.setOnClickListener {
            lensFacing = if (CameraX.LensFacing.FRONT == lensFacing) {
                CameraX.LensFacing.BACK
            } else {
                CameraX.LensFacing.FRONT
            }
            try {
                CameraX.getCameraWithLensFacing(lensFacing)
                bindCameraUseCases()
            } catch (e: Exception) {
                return@setOnClickListener
            }
        }
    }


    /**
     * Runs the command synchronously; a null command is ignored.
     */
    override fun execute(command: Runnable?) {
        command?.run()
    }


    /**
     * Every control is hidden first, and then only the ones for the given state are shown, so each
     * state gets a fixed set regardless of the previous one. The done state instead shows a toast,
     * sets result code 229 and closes the screen. An unmatched state leaves all controls hidden.
     */
    fun updateUiForState(state: Int) {
        btnDiscardPhoto.visibility = View.GONE
        ivCameraResult.visibility = View.INVISIBLE
        viewFinder.visibility = View.GONE
        btnSend.visibility = View.INVISIBLE
        progressBar.visibility = View.GONE
        btMakePhoto.visibility = View.INVISIBLE
        camera_switch_button.visibility = View.GONE
        if (state == PhotoLoginViewModel.PhotoStates.none) {
            viewFinder.visibility = View.VISIBLE
            camera_switch_button.visibility = View.VISIBLE
            btMakePhoto.visibility = View.VISIBLE
        } else if (state == PhotoLoginViewModel.PhotoStates.captured) {
            ivCameraResult.visibility = View.VISIBLE
            btnDiscardPhoto.visibility = View.VISIBLE
            btnSend.visibility = View.VISIBLE
        } else if (state == PhotoLoginViewModel.PhotoStates.uploading) {
            ivCameraResult.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
        } else if (state == PhotoLoginViewModel.PhotoStates.done) {
            //Показать сообщение об успешном добавлении фото
            Toast.makeText(this, R.string.photo_success_added, Toast.LENGTH_SHORT).show()
            setResult(229)
            finish()
        }

    }

    /**
     * Called when the photo capture button is pressed
     */
    fun takePhoto() {
        // The file name is the current time to the millisecond plus ".jpg", so quick successive
        // shots get distinct files.
        val photoFile = createOutputFile(
                outputDirectory, dateFormatPattern, fileExtension)
        val metadata = ImageCapture.Metadata().apply {
            // Front-camera photos are flagged as horizontally reversed, so the saved image is
            // mirrored.
            isReversedHorizontal = (lensFacing == CameraX.LensFacing.FRONT)
        }
        // Before bindCameraUseCases has run, imageCapture is null and nothing is captured.
        // Otherwise the result arrives on imageSavedCallback through execute.
        imageCapture?.takePicture(photoFile, metadata, this, imageSavedCallback)

        // View.setForeground exists only from API 23, so older devices skip the flash effect. On
        // newer ones, after 100 ms the container is covered white for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camera_container.postDelayed({
                camera_container.setForeground(ColorDrawable(Color.WHITE))
                camera_container.postDelayed(
                        { camera_container.setForeground(null) }, 50)
            }, 100)
        }
    }

    /**
     * Success passes the saved file to the view model. Failure resets the view model's state,
     * which updates the UI through the state observer.
     */
    private val imageSavedCallback = object : ImageCapture.OnImageSavedListener {
        override fun onImageSaved(photoFile: File) {
            Timber.d("Photo capture succeeded: ${photoFile.absolutePath}")
            viewModel.onPhotoCaptured(photoFile)
        }

        /**
         * Called when the photo capture fails.
         *
         * @param imageCaptureError The reason the image capture failed.
         * @param message An error message.
         * @param cause An optional cause for the exception.
         */
        override fun onError(imageCaptureError: ImageCapture.ImageCaptureError, message: String, cause: Throwable?) {
            viewModel.resetState()
            Timber.e("Photo capture failed: $message")
            cause?.printStackTrace()
        }


    }

    /**
     * Calls the inherited loadOrderAndContract with these arguments. The view model's
     * login-success signal triggers it.
     */
    fun loadOrderAfterLogin(){
        loadOrderAndContract(this, 8000,"")
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btMakePhoto -> {
                takePhoto()

            }
            // The same send button serves both modes, chosen by cameraLogin.
            R.id.btnSend -> {
                if(cameraLogin)
                    viewModel.loginWithPhoto()
                else
                    viewModel.uploadLoginPhoto()
            }
            R.id.btnDiscardPhoto -> {
                viewModel.clearPhoto()
            }
        }
    }

    /**
     * Our custom image analysis class.
     *
     * <p>All we need to do is override the function `analyze(image: ImageProxy, rotationDegrees: Int)`
     * and implement our custom analysis.
     */
    private class LuminosityAnalyzer : ImageAnalysis.Analyzer {

        /**
         * Holds the time of the last luma calculation; it starts at 0, so the first analyzed frame
         * always computes luma.
         */
        private var lastAnalyzedTimestamp = 0L
        var fps: Double = -1.0
            private set

        /**
         * After each push, analyze trims from the old end while the size is at least this value,
         * so at most 7 timestamps remain.
         */
        private val frameRateWindow = 8
        private val frameTimestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<(luma: Double) -> Unit>()

        fun addListener(listener: (luma: Double) -> Unit) = listeners.add(listener)

        /**
         * Helper extension function used to extract a byte array from an
         * image plane buffer
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }



        /**
         * Bytes of the Y plane are masked to 0..255 before averaging (byte -1 becomes 255), so
         * each reported luma lies between 0 and 255.
         */
        override fun analyze(image: ImageProxy, rotationDegrees: Int) {
            // Nothing to do while no one listens for results
            if (listeners.isEmpty()) return

            // Keep track of the analyzed frames
            frameTimestamps.push(System.currentTimeMillis())
            // Keep only the most recent frame timestamps
            while(frameTimestamps.size >= frameRateWindow) frameTimestamps.removeLast()
            // New timestamps are pushed at the front, so the first is the newest and the last the
            // oldest. For example, 7 timestamps spanning 600 ms give 600 / 7 ≈ 85.7 ms per frame,
            // so fps ≈ 11.7.
            val timestampFirst = frameTimestamps.peekFirst()
            val timestampLast: Long = frameTimestamps.peekLast()
            // Average frame rate over the kept timestamps
            fps = 1.0 / ((timestampFirst - timestampLast) / frameTimestamps.size.toDouble()) * 1000.0

            // Calculate the average luma no more often than every second
            if (frameTimestamps.first - lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {
                // Since format in ImageAnalysis is YUV, image.planes[0]
                // contains the Y (luminance) plane
                val buffer = image.planes[0].buffer
                // Extract image data from callback object
                val data = buffer.toByteArray()
                // Convert the data into an array of pixel values
                val pixels = data.map { it.toInt() and 0xFF }
                // Compute average luminance for the image
                val luma = pixels.average()
                // Call all listeners with new value
                listeners.forEach { it(luma) }

                // Storing the newest timestamp starts the next one-second wait, so listeners hear
                // from it at most once per second.
                lastAnalyzedTimestamp = frameTimestamps.first
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_camera)
        // The view model must exist before the observers below are attached.
        viewModel = ViewModelProviders.of(this).get(PhotoLoginViewModel::class.java)
        cameraLogin = intent.getBooleanExtra("camera_login", false)
        if(!cameraLogin){
            // When cameraLogin is false, the intent must carry a "user_data" extra of the FaceId
            // type, because it is cast without a check.
            val userData = intent.getSerializableExtra("user_data")
            viewModel.applyFaceIdRequirements(userData as SeparateUserDataResponse.ResultData.FaceId)
            stepView.visibility = View.VISIBLE
            textView42.visibility = View.VISIBLE
        }

        viewModel.stateLiveData.observe(this, Observer { state ->
            updateUiForState(state)
        })
        viewModel.photoPathLiveData.observe(this, Observer { photoPath ->
            showResultImage(photoPath)
        })

        // Key events are forwarded to this screen as local broadcasts
        val filter = IntentFilter().apply {
            addAction("key_event_action")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(keyEventReceiver, filter)
        outputDirectory = getOutputDirectory(this)

        // post defers setup until the view finder is attached and measured, because binding needs
        // its display and the result view's size.
        viewFinder.post {
            setupCameraSwitchButton()
            bindCameraUseCases()
        }
        btMakePhoto.setOnClickListener(this)
        btnSend.setOnClickListener(this)
        btnDiscardPhoto.setOnClickListener(this)
        // Steps below 3 advance the step view, and 3 or above marks it completed.
        viewModel.stepLiveData.observe(this, Observer { step ->
            if(step < 3)
                stepView.setStep(step, true)
            else
                stepView.setCompleted(true)
        })

        viewModel.instructionLiveData.observe(this, Observer { instruction ->
            textView42.setText(instruction)
        })

        viewModel.errorMessageLiveData.observe(this, Observer { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        })

        viewModel.notRecognizedLiveData.observe(this, Observer { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        })

        // Any emitted value, true or false, triggers loading orders after login.
        viewModel.loginSuccessLiveData.observe(this, Observer<Boolean> {
            loadOrderAfterLogin()
        })

        // True opens the info screen and leaves this one open; false closes this screen.
        viewModel.faceIdAvailableLiveData.observe(this, Observer<Boolean> {  faceIdAvailable ->
            if(faceIdAvailable){
                startActivity(Intent(this, CameraLoginInfoActivity::class.java))
                return@Observer
            }
            finish()
        })

    }

    /**
     * Releases the camera and unregisters the receiver added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraX.unbindAll()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keyEventReceiver)
    }

    /**
     * Glide loads the photo at this path asynchronously into the result view.
     */
    private fun showResultImage(path: String){
        Glide.with(ivCameraResult).load(path).into(ivCameraResult)
    }

    private fun createOutputFile(baseFolder: File, format: String, extension: String) =
            File(baseFolder, SimpleDateFormat(format, Locale.US)
                    .format(System.currentTimeMillis()) + extension)

    companion object {
        // Prefers an app-named folder in the first external media directory and creates it if
        // needed. If that directory is missing or could not be created, it falls back to internal
        // files storage.
        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() }
            }

            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }
    }



}
