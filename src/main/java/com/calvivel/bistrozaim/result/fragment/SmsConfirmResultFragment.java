/*
 * Shows a loan document PDF for an order and takes an SMS code to confirm it, while an
 * SmsPresenter does the network and file work and calls back through the SmsView methods.
 * providePresenter builds that presenter from the order number in the arguments and a cache file
 * named after it. onCreateView starts the PDF download under the loading indicator and sends
 * resend, no-SMS, Next and code submission to the presenter. Next is enabled only while the code
 * view's last result was a success. Errors go to ApiErrorHandler with a step code, onStepCompleted
 * repeats the matching call after login, and nextStep hands a bundle to the host as an
 * OperationListener.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.callbacks.MessageCallback;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.DocumentFullScreenActivity;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;
import com.calvivel.bistrozaim.result.presentation.presenter.SmsPresenter;
import com.calvivel.bistrozaim.result.presentation.view.SmsView;
import com.calvivel.bistrozaim.service.DownloadService;
import com.calvivel.bistrozaim.ui.smsView.SmsCodeView;

import java.io.File;

public class SmsConfirmResultFragment extends BaseFragment implements ActivityActionListener, SmsView {

  /**
   * Filled in by the presenter binder from providePresenter; every presenter call below assumes it
   * is already set.
   */
  SmsPresenter presenter;

  TextView tvSendSmsAgain;

  TextView tvNotSms;

  TextView tvDescription;

  PDFView pdfView;

  SmsCodeView smsCodeView;

  private OperationListener listener;
  /**
   * Null unless the code view's last onResult reported success; it holds the code that was
   * accepted.
   */
  private String confirmationCode;
  /**
   * Set in providePresenter from the order number.
   */
  private String cacheFileName;

  private boolean hasStoragePermission() {
    int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return result == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Request code 1 is the one onRequestPermissionsResult matches.
   */
  private void requestStoragePermission() {
    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }

  /**
   * onRetry only disables Next.
   */
  public void onRetry() {
    disableNextButton();
  }

  @Override
  public void onRestorePasswordRequested() {
    if (getActivity() != null) {
      ((WaitingForResultActivity) getActivity()).onRestorePasswordRequested();
    }
  }

  /**
   * With write permission already granted, the download starts at once; otherwise the request is
   * made, and a grant starts the same download from onRequestPermissionsResult.
   */
  public void downloadDocument() {
    if (hasStoragePermission()) {
      presenter.startDownload(new Intent(getActivity(), DownloadService.class));
    } else requestStoragePermission();
  }

  /**
   * The cache name is orderPrefix, then the order number, then pdfExtension, so each order gets
   * its own PDF file in the activity's cache directory.
   */
  SmsPresenter providePresenter() {

    String orderNumber = getArguments().getString("orderNumber");
    cacheFileName = SmsPresenter.orderPrefix + orderNumber + SmsPresenter.pdfExtension;
    File cacheFile = new File(getActivity().getCacheDir(), cacheFileName);

    return new SmsPresenter(cacheFile, getActivity().getApplicationContext(), cacheFileName, orderNumber);
  }

  void submitSmsCode() {
    // A new token-bearing API client is built for each submission.
    presenter.confirmSmsCode(confirmationCode, ApiClient.createApiWithToken(getActivity().getApplicationContext(), getAccessToken()));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that is not an OperationListener makes attach fail with a ClassCastException that
      // names the context.
      listener = (OperationListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement OperationListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_result_sms, container, false);
    unbinder = ButterKnife.bind(this, v);
    btnNext = v.findViewById(R.id.btnNext);
    // The layout's description is replaced only when one was passed in.
    String additionalDescr = getArguments().getString("additioonal_loan_descr");
    if (additionalDescr != null) tvDescription.setText(additionalDescr);

    btnNext.setOnClickListener(v1 -> submitSmsCode());

    smsCodeView.setOnSubmitListener(new MessageCallback() {
      @Override
      public void onMessage(String message) {

        // Submits only if a valid code was recorded; otherwise it shows the wrong-code toast.
        if (confirmationCode != null) {
          submitSmsCode();
        } else {
          Toast.makeText(getActivity(), R.string.wrong_sms_code, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onResult(boolean success, String code) {
        // Clearing first means a failed result after a good one leaves Next off and drops the
        // stale code.
        disableNextButton();
        confirmationCode = null;
        if (success) {
          enableNextButton();
          confirmationCode = code;
        }
      }
    });

    // Next starts disabled until the code view reports a valid code.
    disableNextButton();

    tvNotSms.setOnClickListener(v1 -> {
      presenter.requestNoSms(ApiClient.createApiWithToken(getActivity(), getAccessToken()));
    });

    tvSendSmsAgain.setOnClickListener(v1 -> presenter.sendSmsAgain(ApiClient.createApiWithToken(getActivity(), getAccessToken())));

    // Loading is shown while the PDF download starts.
    showProgress();
    presenter.downloadPdf(getAccessToken());
    return v;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1) {

      // An empty grantResults counts as a denial.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        presenter.startDownload(new Intent(getActivity(), DownloadService.class));
      } else {
        Toast.makeText(getActivity(), "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static Fragment newInstance(String orderNumber, String additionalDescr) {
    Fragment fragment = new SmsConfirmResultFragment();
    Bundle args = new Bundle();
    args.putSerializable("orderNumber", orderNumber);
    // The key is the one WaitingForResultActivity reads from its intent; onCreateView shows it.
    args.putSerializable("additioonal_loan_descr", additionalDescr);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onStepCompleted(int code) {
    // 1005 only hides loading and matches nothing in the chain below; 1009 resubmits the code,
    // 1013 shows progress, 1015 resends the SMS and 1016 sends the no-SMS request.
    if (1005 == code) {
      ((WaitingForResultActivity) getActivity()).hideLoading();
    }
    if (1009 == code) {
      submitSmsCode();
    } else if (1013 == code) {
      showProgress();
    } else if (1015 == code) {
      presenter.sendSmsAgain(ApiClient.createApiWithToken(getActivity(), getAccessToken()));
    } else if (1016 == code) {
      presenter.requestNoSms(ApiClient.createApiWithToken(getActivity(), getAccessToken()));
    }
  }

  @Override
  public void showProgress() {
    if (getActivity() != null) {
      ((WaitingForResultActivity) getActivity()).showLoading();
    }
  }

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

  @Override
  public void hideProgress() {
    if (getActivity() != null) {
      ((WaitingForResultActivity) getActivity()).hideLoading();
    }
  }

  @Override
  public void showPdfFile(File file) {

    // Tapping the PDF opens it full screen, passing the file's absolute path as "file_path".
    pdfView.fromFile(file).load();

    pdfView.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), DocumentFullScreenActivity.class);
      intent.putExtra("file_path", file.getAbsolutePath());
      startActivity(intent);
    });
  }

  @Override
  public void showToast(int resId) {
    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void nextStep(Bundle bundle) {
    // listener is the host activity stored in onAttach.
    listener.onOperation(bundle);
  }

  /**
   * hideLoading only enables Next; hideProgress is the one that hides the activity's loading
   * indicator.
   */
  public void hideLoading() {
    enableNextButton();
  }

  @Override
  public void handleError(Throwable t, int code) {
    // The code of the failed call, so a retry after login repeats that call.
    ApiErrorHandler.handleThrowable(t, getActivity(), this, code);
  }
}
