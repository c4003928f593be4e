/*
 * Runs a face-photo login and a multi-step photo upload, and reports progress to the UI through
 * LiveData fields. A captured file comes in through onPhotoCaptured, which stores its path and
 * sets the state to captured. loginWithPhoto sends that file as a rotated JPEG multipart part with
 * device parameters, while uploadLoginPhoto sends it Base64-encoded with the saved access token.
 * Both set the state to uploading, run the request on the io scheduler, turn the server's reason
 * code into messages and state on the main thread, and keep the subscription in a
 * CompositeDisposable that onCleared disposes. captureStep is shared: applyFaceIdRequirements can
 * set it, and uploadLoginPhoto reads it to choose the image type and advances it after each
 * accepted photo.
 */
package com.calvivel.bistrozaim.camera

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.preference.PreferenceManager
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvivel.bistrozaim.R
import com.calvivel.bistrozaim.api.ApiClient
import com.calvivel.bistrozaim.api.request.NewLoginRequest
import com.calvivel.bistrozaim.api.request.UploadPhotoFileRequest
import com.calvivel.bistrozaim.api.response.CommonResponse
import com.calvivel.bistrozaim.api.response.LoginResp
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse
import com.calvivel.bistrozaim.base.BaseViewModel
import com.calvivel.bistrozaim.helpers.ExifRotator
import com.calvivel.bistrozaim.helpers.ObservableValue
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PhotoLoginViewModel(app: Application) : BaseViewModel(app) {

    val appContext: Context = app.applicationContext

    /**
     * Holds one of the STATE_* values: none at start, captured after a photo, uploading during a
     * request, then none again on a retryable result or done after the third accepted upload.
     */
    val stateLiveData = MutableLiveData<Int>()
    /**
     * Carries string resource ids; uploadLoginPhoto also posts the recognized message here.
     */
    val notRecognizedLiveData = MutableLiveData<Int>()
    val photoPathLiveData = MutableLiveData<String>()
    val instructionLiveData = MutableLiveData<Int>()
    /**
     * Mirrors captureStep so the UI can show which photo is being taken.
     */
    val stepLiveData = ObservableValue<Int>()
    val errorMessageLiveData = MutableLiveData<Int>()
    val loginSuccessLiveData = MutableLiveData<Boolean>()
    val faceIdAvailableLiveData = MutableLiveData<Boolean>()

    /**
     * Null until onPhotoCaptured runs; when it is null, both upload methods send no image data.
     */
    private var photoPath: String? = null

    private var disposables = CompositeDisposable()

    // Current capture step; also selects the image type of the next upload.
    private var captureStep = 0

    /**
     * Makes the private state constants public so observers can compare stateLiveData values.
     */
    object PhotoStates {
        const val none = STATE_NONE
        const val captured = STATE_CAPTURED
        const val uploading = STATE_UPLOADING
        const val done = STATE_DONE
    }

    companion object {
        private const val STATE_NONE = 0
        private const val STATE_CAPTURED = 1 //sample taken, waiting to be sent
        private const val STATE_UPLOADING = 2 //uploading sample
        private const val STATE_DONE = 3 //recognized successfully
    }

    /**
     * setValue is used instead of postValue, so the initial values are in place before any
     * observer attaches.
     */
    init {
        stateLiveData.value = STATE_NONE
        stepLiveData.value = captureStep
    }

    /**
     * For example, an access token "abc" gives "bearer abc", which is stored under access_token
     * and later read by uploadLoginPhoto.
     */
    fun buildBearerToken(loginResp: LoginResp): String {
        return "bearer ${loginResp.accessToken}"
    }

    /**
     * Scans requiredFiles in order and stops at the first entry numbered 1, 2 or 3, skipping any
     * other numbers. For example, numbers [5, 3, 2] skip 5, match 3, set captureStep to 2 and post
     * it. Number 1 sets the step to 0 without posting anything.
     */
    fun applyFaceIdRequirements(faceIdData: SeparateUserDataResponse.ResultData.FaceId) {
        for (r in faceIdData.requiredFiles) {
            when (r.number) {
                1 -> {
                    captureStep = 0
                    break
                }
                2 -> {
                    captureStep = 1
                    stepLiveData.postValue(captureStep)
                    instructionLiveData.postValue(R.string.photo_left_descr)
                    break
                }
                3 -> {
                    captureStep = 2
                    stepLiveData.postValue(captureStep)
                    break
                }
            }
        }
    }

    fun loginWithPhoto() {
        val mSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

        val api = ApiClient.createApi(appContext)

        // Posted before the photo is compressed, and that compression runs on the calling thread.
        stateLiveData.postValue(STATE_UPLOADING)

        // The photo is re-encoded to a fixed file in filesDir and sent under the form field
        // "File".
        val photo = photoPath?.let {
            val compressedFile = saveCompressedPhoto(it)
            val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), compressedFile)
            MultipartBody.Part.createFormData("File", "fileName.jpg", requestFile)
        }
        // Falls back to an empty string when no notification token has been stored.
        val postedToken = mSharedPreferences.getString("fcm_user_token", "") ?: ""
        val gSon = Gson()
        val jsonData = gSon.toJson(buildAdditionalParams(postedToken, mSharedPreferences))

        val additionalParams = RequestBody.create("text/plain".toMediaTypeOrNull(), jsonData)

        // The JSON device parameters go as a text/plain part next to the optional photo part.
        val observable = api.photoIdRequest(photo, additionalParams)

        val observer = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<LoginResp>() {
            override fun onError(e: Throwable) {
                notRecognizedLiveData.postValue(R.string.photo_not_recognized)
                // the photo could not be sent: the user may take another
                stateLiveData.postValue(PhotoStates.none)
            }

            override fun onSuccess(response: LoginResp) {
                // 1100 stores the bearer token and reports success. 1233–1235 show a specific
                // error and return the state to none so the user can retry. 1229 and 1230 mark
                // face login unavailable, and 1112 keeps it available. In the 1136, 1229, 1230,
                // 1112 and else branches, stateLiveData is not changed and stays at uploading.
                when (response.reasonCode) {
                    1100 -> {
                        val mSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
                        val accessToken = buildBearerToken(response)
                        mSharedPreferences.edit().putString("access_token", accessToken).apply()
                        loginSuccessLiveData.postValue(true)
                    }
                    1233 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_1)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    1234 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_2)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    1235 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_3)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    1229 -> {
                        errorMessageLiveData.postValue(R.string.error_face_id_disabled)
                        faceIdAvailableLiveData.postValue(false)
                    }
                    1230 -> {
                        errorMessageLiveData.postValue(R.string.error_need_common_authorization)
                        faceIdAvailableLiveData.postValue(false)
                    }
                    1136 -> {
                        errorMessageLiveData.postValue(R.string.error_blocked_user_photo)
                    }
                    1112 -> {
                        errorMessageLiveData.postValue(R.string.didnt_find_user)
                        faceIdAvailableLiveData.postValue(true)
                    }
                    else -> errorMessageLiveData.postValue(R.string.photo_login_eror_4)
                }
            }

        })
        // Kept so that onCleared cancels a request still in flight.
        disposables.add(observer)
    }

    fun resetState() {
        stateLiveData.postValue(STATE_NONE)
    }

    /**
     * Decodes the file, passes the bitmap through ExifRotator.rotate with its path, compresses it
     * to JPEG at quality 100 in memory and Base64-encodes the bytes. The full bitmap and its JPEG
     * bytes are both held in memory at once.
     */
    private fun encodePhotoBase64(path: String): String {
        val bitmap = BitmapFactory.decodeFile(path)
        val rotatedBitmap = ExifRotator.rotate(bitmap, path)
        val byteArray = ByteArrayOutputStream()
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray)
        return Base64.encodeToString(byteArray.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Authenticates with the bearer token stored by a successful loginWithPhoto, or with null if
     * none was stored.
     */
    fun uploadLoginPhoto() {
        val mSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

        val accessToken = mSharedPreferences.getString("access_token", null)
        val api = ApiClient.createApiWithToken(appContext, accessToken)

        // Image type comes from captureStep: 1 sends 8, 2 sends 9, and any other value (0, or 3
        // and above) sends 7. Each request carries exactly one image.
        val image = arrayOf(
            UploadPhotoFileRequest.ImageFile(
                if (captureStep == 1) {
                    8
                } else {
                    if (captureStep == 2) {
                        9
                    } else {
                        7
                    }
                },
                photoPath?.let { encodePhotoBase64(it) }
            )
        )

        val request = UploadPhotoFileRequest(image)
        // Posted after the Base64 encoding above has already run on the calling thread.
        stateLiveData.postValue(STATE_UPLOADING)

        val observable = api.uploadLoginPhotoFile(request)

        val observer = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<CommonResponse>() {
            override fun onError(e: Throwable) {
                notRecognizedLiveData.postValue(R.string.photo_not_recognized)
                // the photo could not be sent: the user may take another
                stateLiveData.postValue(PhotoStates.none)
            }

            override fun onSuccess(response: CommonResponse) {
                // Only 1100 advances the step. Starting from 0, the step goes to 1 with the left
                // instruction and state none. From 1 it goes to 2 with the right instruction and
                // state none. From 2 it goes to 3, the right instruction is posted again and the
                // state becomes done.
                when (response.reasonCode) {
                    1100 -> {
                        notRecognizedLiveData.postValue(R.string.photo_recognized)
                        // Changed on the main thread because of observeOn; the next
                        // uploadLoginPhoto call reads the new value to choose its image type.
                        captureStep ++
                        stepLiveData.postValue(captureStep)
                        if (captureStep == 1) {
                            instructionLiveData.postValue(R.string.photo_left_descr)
                        } else {
                            instructionLiveData.postValue(R.string.photo_right_descr)
                        }
                        if (captureStep >= 3) {
                            stateLiveData.postValue(PhotoStates.done)
                        } else {
                            stateLiveData.postValue(PhotoStates.none)
                        }
                    }
                    1233 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_1)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    1234 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_2)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    1235 -> {
                        errorMessageLiveData.postValue(R.string.photo_login_eror_3)
                        stateLiveData.postValue(PhotoStates.none)
                    }
                    else -> errorMessageLiveData.postValue(R.string.photo_login_eror_4)
                }
            }

        })
        disposables.add(observer)
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable disposes anything added later right away, so
        // requests started afterwards are cancelled immediately.
        disposables.dispose()
    }

    /**
     * Only records the path and notifies observers; nothing is uploaded until loginWithPhoto or
     * uploadLoginPhoto is called.
     */
    fun onPhotoCaptured(photoFile: File) {
        photoPath = photoFile.absolutePath
        timber.log.Timber.d("Photo capture succeeded: $photoPath")
        //photo saved, waiting to be sent
        stateLiveData.postValue(STATE_CAPTURED)
        photoPathLiveData.postValue(photoPath)
    }

    /**
     * Always writes to the same filesDir/fileName.jpg, so each call overwrites the previous
     * output, and returns that file for the multipart body.
     */
    fun saveCompressedPhoto(photoPath: String): File {
        val photoBitmap = BitmapFactory.decodeFile(photoPath)
        val file = File(appContext.filesDir, "fileName.jpg")
        val os = FileOutputStream(file)
        val rotatedBitmap = ExifRotator.rotate(photoBitmap, photoPath)
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)

        os.flush()
        os.close()
        return file
    }
    
    /**
     * The device id defaults to "device_id_not_defined" when none is stored. Language is the
     * default locale's language code (for example "en"), the OS version is the SDK_INT number, and
     * the application version is a fixed string.
     */
    fun buildAdditionalParams(notificationToken: String, mSharedPreferences: SharedPreferences): NewLoginRequest.AdditionalParams {
        val deviceId = mSharedPreferences.getString("device_id", "device_id_not_defined")
        val language = Locale.getDefault().language
        val operatingSystemVersion = Build.VERSION.SDK_INT
        val deviceModel = Build.MODEL
        val brandName = Build.BRAND
        val applicationVersion = "8.8"
        return NewLoginRequest.AdditionalParams(deviceId, applicationVersion, language, operatingSystemVersion, deviceModel, brandName, notificationToken)
    }

    /**
     * Resets only the observable values; the photoPath field keeps the last captured path.
     */
    fun clearPhoto() {
        stateLiveData.postValue(STATE_NONE)
        photoPathLiveData.postValue(null)
    }
}
