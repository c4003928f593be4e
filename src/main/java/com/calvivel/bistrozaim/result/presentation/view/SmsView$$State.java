package com.calvivel.bistrozaim.result.presentation.view;

import android.os.Bundle;

import java.io.File;

/**
 * Implements SmsView by wrapping each call in a command object. The name passed to super matches
 * the SmsView method the command replays, and a(SmsView) repeats that call with the captured
 * arguments.
 */
public class SmsView$$State extends e.a.a.m.a<SmsView> implements SmsView {

    /**
     * show pdf file
     */
    public class ShowPdfFileCommand extends e.a.a.m.b<SmsView> {
        /**
         * Stored as given; the file is only passed on when a(SmsView) runs.
         */
        public final File pdfFile;

        ShowPdfFileCommand(File _pdfFile) {
            super("showPdfFile", e.a.a.m.d.a.class);
            pdfFile = _pdfFile;
        }

        @Override
        public void a(SmsView smsView) {
            smsView.showPdfFile(pdfFile);
        }
    }

    @Override
    public void showPdfFile(File _pdfFile) {
        ShowPdfFileCommand showPdfFileCommand = new ShowPdfFileCommand(_pdfFile);
        // The command goes to e.b before the f() check, so that call happens even when no view is
        // reached.
        e.b(showPdfFileCommand);

        // When f() is true the method returns here: no view in f receives showPdfFile and e.a is
        // skipped.
        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.showPdfFile(_pdfFile);
        }

        // e.a runs only after every view in f has received the call.
        e.a(showPdfFileCommand);
    }

    /**
     * hide progress
     */
    public class HideProgressCommand extends e.a.a.m.b<SmsView> {
        HideProgressCommand() {
            super("hideProgress", e.a.a.m.d.a.class);
        }

        @Override
        public void a(SmsView smsView) {
            smsView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        SmsView$$State.HideProgressCommand hideProgressCommand = new SmsView$$State.HideProgressCommand();
        // Same order as showPdfFile: e.b first, then the f() check, the loop over f, and e.a last.
        e.b(hideProgressCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.hideProgress();
        }

        e.a(hideProgressCommand);
    }

    /**
     * show progress
     */
    public class ShowProgressCommand extends e.a.a.m.b<SmsView> {
        ShowProgressCommand() {
            super("showProgress", e.a.a.m.d.a.class);
        }

        @Override
        public void a(SmsView smsView) {
            smsView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        e.b(showProgressCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.showProgress();
        }

        e.a(showProgressCommand);
    }

    /**
     * disable next button
     */
    public class DisableNextButtonCommand extends e.a.a.m.b<SmsView> {
        DisableNextButtonCommand() {
            super("disableNextButton", e.a.a.m.d.a.class);
        }

        @Override
        public void a(SmsView smsView) {
            smsView.disableNextButton();
        }
    }

    @Override
    public void disableNextButton() {
        DisableNextButtonCommand disableNextButtonCommand = new DisableNextButtonCommand();
        e.b(disableNextButtonCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.disableNextButton();
        }

        e.a(disableNextButtonCommand);
    }

    /**
     * go to next step
     */
    public class NextStepCommand extends e.a.a.m.b<SmsView> {
        public final Bundle bundle;

        NextStepCommand(Bundle _bundle) {
            super("nextStep", e.a.a.m.d.a.class);
            bundle = _bundle;
        }

        @Override
        public void a(SmsView smsView) {
            smsView.nextStep(bundle);
        }
    }

    @Override
    public void nextStep(Bundle _bundle) {
        // NextStepCommand keeps this Bundle by reference, so later changes to it are visible when
        // the command is replayed.
        NextStepCommand nextStepCommand = new NextStepCommand(_bundle);
        e.b(nextStepCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.nextStep(_bundle);
        }

        e.a(nextStepCommand);
    }

    /**
     * show toast
     */
    public class ShowToastCommand extends e.a.a.m.b<SmsView> {
        public final int messageResId;

        ShowToastCommand(int _messageResId) {
            super("showToast", e.a.a.m.d.a.class);
            messageResId = _messageResId;
        }

        @Override
        public void a(SmsView smsView) {
            smsView.showToast(messageResId);
        }
    }

    @Override
    public void showToast(int _messageResId) {
        ShowToastCommand showToastCommand = new ShowToastCommand(_messageResId);
        e.b(showToastCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.showToast(_messageResId);
        }

        e.a(showToastCommand);
    }

    /**
     * enable next button
     */
    public class EnableNextButtonCommand extends e.a.a.m.b<SmsView> {
        EnableNextButtonCommand() {
            super("enableNextButton", e.a.a.m.d.a.class);
        }

        @Override
        public void a(SmsView smsView) {
            smsView.enableNextButton();
        }
    }

    @Override
    public void enableNextButton() {
        EnableNextButtonCommand enableNextButtonCommand = new EnableNextButtonCommand();
        e.b(enableNextButtonCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.enableNextButton();
        }

        e.a(enableNextButtonCommand);

    }

    /**
     * handle error
     */
    public class HandleErrorCommand extends e.a.a.m.b<SmsView> {
        public final Throwable error;
        public final int errorCode;

        /**
         * The Throwable and the numeric code are both kept, so a replay calls handleError with the
         * same pair.
         */
        HandleErrorCommand(Throwable _error, int _errorCode) {
            super("handleError", e.a.a.m.d.a.class);
            error = _error;
            errorCode = _errorCode;
        }

        @Override
        public void a(SmsView smsView) {
            smsView.handleError(error, errorCode);
        }
    }

    @Override
    public void handleError(Throwable _error, int _errorCode) {
        HandleErrorCommand handleErrorCommand = new HandleErrorCommand(_error, _errorCode);
        e.b(handleErrorCommand);

        if (f()) {
            return;
        }

        for (SmsView smsView : f) {
            smsView.handleError(_error, _errorCode);
        }

        e.a(handleErrorCommand);
    }

}
