/*
 * Drives an SMS confirmation screen for one order. It downloads a contract PDF in the background
 * and shows it, and it hands the local file to DownloadService for copying. It also sends three
 * requests scoped to orderId: resend the code, confirm the code, and report that no SMS arrived.
 * Each request shows progress and disables the next button first. Its success and error callbacks
 * both undo that before they show a toast, move to the next step or report an error. Every request
 * subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.calvivel.bistrozaim.result.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ContractDownloader;
import com.calvivel.bistrozaim.api.request.NoSmsRequest;
import com.calvivel.bistrozaim.api.request.SendSmsAgain;
import com.calvivel.bistrozaim.api.request.SendSmsRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.result.presentation.view.SmsView;
import com.calvivel.bistrozaim.service.DownloadService;

import com.arellomobile.mvp.MvpPresenter;

import io.reactivex.observers.DisposableSingleObserver;

import java.io.File;

public class SmsPresenter extends MvpPresenter<SmsView> {

    private File file;
    private Context context;
    private String fileName;
    private String orderId;
    public static String orderPrefix = "order_";
    public static String pdfExtension = ".pdf";
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public SmsPresenter(File file, Context context, String fileName, String orderId) {
        this.file = file;
        this.context = context;
        this.fileName = fileName;
        this.orderId = orderId;
    }

    /**
     * Runs downloadContract on an AsyncTask background thread with the given token, writing into
     * the constructor's file. onPostExecute then runs on the main thread, hides progress and shows
     * that file. This method never calls showProgress, and the task is not held in disposables.
     */
    public void downloadPdf(String authToken) {
        ContractDownloader downloader = new ContractDownloader(authToken);
        new AsyncTask<Void, Long, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                downloader.downloadContract(file);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                SmsPresenter.this.getViewState().hideProgress();
                SmsPresenter.this.getViewState().showPdfFile(file);
            }
        }.execute();
    }

    /**
     * Adds the "file_name" and "file_path" extras that DownloadService.onHandleWork reads back, so
     * the keys must match there. The copy itself runs in that service.
     */
    public void startDownload(Intent intent) {
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_path", file.getAbsolutePath());
        DownloadService.enqueueDownload(context, intent);
    }

    /**
     * Result code 1 shows we_sent_you_code. Only when it is not 1 is reason code 1172 checked, and
     * that shows too_much_sms_attempts. Any other response just restores the button and progress.
     * Failures reach handleError with code 1015.
     */
    public void sendSmsAgain(APIInterface api) {
        getViewState().showProgress();
        getViewState().disableNextButton();
        SendSmsAgain sendSmsAgain = new SendSmsAgain(orderId);
        // The request runs on an io-scheduler thread, and both callbacks run on the main thread,
        // so every view-state call happens on the UI thread.
        disposables.add(api.sendSmsAgain(sendSmsAgain)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        SmsPresenter.this.getViewState().handleError(e, 1015);
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        if (commonResponse.getResultCode() == 1) {
                            SmsPresenter.this.getViewState().showToast(R.string.we_sent_you_code);
                        } else if (commonResponse.getReasonCode() == 1172) {
                            SmsPresenter.this.getViewState().showToast(R.string.too_much_sms_attempts);
                        }
                    }
                }));
    }

    /**
     * Result code 1 moves to the next step, and 321, 202 or 201 show wrong_sms_code. Any other
     * code only restores the button and progress. Failures use code 1009.
     */
    public void confirmSmsCode(String smsCode, APIInterface api) {
        getViewState().showProgress();
        getViewState().disableNextButton();
        SendSmsRequest sendSmsRequest = new SendSmsRequest(orderId, smsCode);
        disposables.add(api.sendSmsConfirm(sendSmsRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        SmsPresenter.this.getViewState().handleError(e, 1009);
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        if (commonResponse.getResultCode() == 1) {
                            // The bundle carries only "operation" = 22, passed unchanged to
                            // nextStep.
                            Bundle bundle = new Bundle();
                            bundle.putInt("operation", 22);
                            SmsPresenter.this.getViewState().nextStep(bundle);
                        } else if (commonResponse.getResultCode() == 321
                                || commonResponse.getResultCode() == 202
                                || commonResponse.getResultCode() == 201) {
                            SmsPresenter.this.getViewState().showToast(R.string.wrong_sms_code);
                        }
                    }
                }));
    }

    /**
     * Result code 1 shows waiting_for_call, other codes show nothing, and failures use code 1016.
     */
    public void requestNoSms(APIInterface api) {
        getViewState().showProgress();
        getViewState().disableNextButton();
        NoSmsRequest request = new NoSmsRequest(orderId);
        disposables.add(api.noSms(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        SmsPresenter.this.getViewState().handleError(e, 1016);
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        SmsPresenter.this.getViewState().hideProgress();
                        SmsPresenter.this.getViewState().enableNextButton();
                        if (commonResponse.getResultCode() == 1) {
                            SmsPresenter.this.getViewState().showToast(R.string.waiting_for_call);
                        }
                    }
                }));
    }

    /**
     * Disposing cancels in-flight requests so their callbacks never touch the view state. A
     * CompositeDisposable that is already disposed also disposes anything added to it later at
     * once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
