/*
 * Lets the user pick a photo of one document page and upload it, with the page chosen by a doc
 * type number in the arguments. onCreateView maps the doc type to a title, sends taps on the image
 * to the activity's photo chooser and starts with Next disabled. The chosen image arrives through
 * setImageUri, which resolves it to a file and enables Next. Next calls uploadFile, which posts
 * the file and doc type as multipart; result code 1 hands control to the activity's
 * refreshWaitingFragment, and any failure hides loading and re-enables Next. After a login, codes
 * 1009 and 1013 come back through onStepCompleted.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.helpers.FilePathUtils;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import java.io.File;
import java.net.URISyntaxException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultScanDocumentFragment extends BaseFragment implements ActivityActionListener {

    /**
     * Read from the arguments in onCreateView and also sent as the text part of each upload.
     */
    int docType;

    TextView tvDocType;

    ImageView ivImage;

    /**
     * Rebuilt by each setImageUri that resolves a path; this is the file that Next and a 1009
     * retry upload.
     */
    private File imageFile;
    private String filePath;

    /**
     * The doc type goes in through putSerializable as a boxed Integer, which getInt in
     * onCreateView reads back.
     */
    public static Fragment newInstance(String orderNumber, int docType) {
        Fragment fragment = new ResultScanDocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderNumber", orderNumber);
        args.putSerializable("doc_type", docType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRestorePasswordRequested() {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).onRestorePasswordRequested();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_of_document, container, false);
        unbinder = ButterKnife.bind(this, v);
        btnNext = v.findViewById(R.id.btnNext);

        // The lambda reads imageFile when clicked, not when created, so the most recently picked
        // file is uploaded.
        btnNext.setOnClickListener(v1 -> uploadFile(imageFile));

        // getInt gives 0 when the key is absent, and 0 takes the default title below.
        docType = getArguments().getInt("doc_type");

        int docTitle;
        // For example, 3 selects the second-page title and 6 the registration title; any value
        // outside 2 to 6 falls to the with-passport title.
        switch (docType) {
            case 2:
                docTitle = R.string.take_a_photo_first_page;
                break;
            case 3:
                docTitle = R.string.take_a_photo_second_page;
                break;
            case 4:
                docTitle = R.string.take_a_photo_registration_document;
                break;
            case 5:
                docTitle = R.string.take_a_photo_last_photo;
                break;
            case 6:
                docTitle = R.string.take_a_photo_registration;
                break;
            default:
                docTitle = R.string.take_a_photo_with_passport;
                break;
        }
        // tvDocType is set by ButterKnife.bind above, so this must come after the bind.
        tvDocType.setText(docTitle);

        ivImage.setOnClickListener(v1 -> {
            ((WaitingForResultActivity) getActivity()).showPhotoChooser();
        });

        // Next stays off until setImageUri enables it.
        disableNextButton();

        return v;
    }

    /**
     * Shows loading and disables Next first, so that a second tap cannot start another upload
     * while this one runs; f.getName() is called before any request is built.
     */
    void uploadFile(File f) {

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).showLoading();
        }

        disableNextButton();

        ApiClient.createApiWithToken(getActivity(), getAccessToken()).uploadPhoto(MultipartBody.Part.createFormData(
                "file", f.getName(), RequestBody.create(MediaType.parse("image/*"), f)), RequestBody.create(MediaType.parse("text/plain"), "" + docType)).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                // Re-enabling Next after a network failure lets the user retry by tapping.
                enableNextButton();
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                }
                call.cancel();
            }

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                CommonResponse responseBody = response.body();
                if (response.isSuccessful() && responseBody != null) {
                    // Result code 1 means success; loading is left shown here and
                    // refreshWaitingFragment takes over.
                    if (responseBody.getResultCode() == 1) {

                        if (getActivity() != null) {
                            ((WaitingForResultActivity) getActivity()).refreshWaitingFragment();
                        }
                        return;
                    } else {
                        // Any other result code shows its toast under the "uploadPhoto" tag, then
                        // ends loading so the user can try again.
                        ApiErrorHandler.showResultCodeToast(responseBody, getActivity(), "uploadPhoto");
                        if (getActivity() != null) {
                            ((WaitingForResultActivity) getActivity()).hideLoading();
                        }
                        enableNextButton();
                    }

                } else {
                    // An HTTP error or a missing body ends up here.
                    if (getActivity() != null) {
                        ((WaitingForResultActivity) getActivity()).hideLoading();
                    }
                    enableNextButton();

                    // Code 1009 is handed to the error handler; onStepCompleted maps 1009 back to
                    // uploadFile with the same imageFile.
                    ApiErrorHandler.handleHttpResponse(response, getActivity(), ResultScanDocumentFragment.this, 1009);

                }
            }
        });

    }

    /**
     * Shows the preview and enables Next at once. The path is then resolved from the URI through
     * FilePathUtils, and imageFile is rebuilt from that path; a path that can't be resolved
     * disables Next again.
     */
    public void setImageUri(Uri imageUri, String filePath) {
        ivImage.setImageURI(imageUri);
        enableNextButton();
        try {
            this.filePath = FilePathUtils.getPathFromUri(getActivity(), imageUri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            disableNextButton();
            return;
        }
        imageFile = new File(this.filePath);
    }

    @Override
    public void onStepCompleted(int code) {
        // 1009 repeats the upload with the stored imageFile; 1013 only shows loading again.
        if (1009 == code) {
            uploadFile(imageFile);
        } else if (1013 == code) {
            if (getActivity() != null) {
                ((WaitingForResultActivity) getActivity()).showLoading();
            }
        }
    }

    /**
     * Hides loading and shows the wrong-login toast for error code 301 or 400, then opens the
     * login dialog with the same code in every case.
     */
    @Override
    public void onApiError(ErrorInfo errorInfo, int code) {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).hideLoading();
        }

        if (errorInfo.getCode() == 301 || errorInfo.getCode() == 400) {
            Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), code);
        }
    }
}
