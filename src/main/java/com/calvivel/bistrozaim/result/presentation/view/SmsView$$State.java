/*
 * Stands between SmsPresenter and its views, keeping each SmsView call as a command that can be
 * applied again. Each of the eight methods keeps one order. It builds a command holding its
 * arguments and passes it to mViewCommands.beforeApply. If no view is attached it stops there;
 * otherwise it calls the same method on every view in mViews and then passes the command to
 * afterApply. All eight commands use AddToEndStrategy, which decides how mViewCommands keeps each
 * command.
 */
package com.calvivel.bistrozaim.result.presentation.view;

import android.os.Bundle;

import java.io.File;

/**
 * Implements SmsView by wrapping each call in a command object. The name passed to super matches
 * the SmsView method the command replays, and apply(SmsView) repeats that call with the captured
 * arguments.
 */
public class SmsView$$State extends com.arellomobile.mvp.viewstate.MvpViewState<SmsView> implements SmsView {

    /**
     * show pdf file
     */
    public class ShowPdfFileCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Stored as given; the file is only passed on when apply(SmsView) runs.
         */
        public final File pdfFile;

        /**
         * apply(SmsView) later hands this same File to whichever view the command is applied to.
         */
        ShowPdfFileCommand(File _pdfFile) {
            super("showPdfFile", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            pdfFile = _pdfFile;
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.showPdfFile(pdfFile);
        }
    }

    @Override
    public void showPdfFile(File _pdfFile) {
        ShowPdfFileCommand showPdfFileCommand = new ShowPdfFileCommand(_pdfFile);
        // The command goes to mViewCommands.beforeApply before the hasNotView() check, so that call happens even when no view is
        // reached.
        mViewCommands.beforeApply(showPdfFileCommand);

        // When hasNotView() is true the method returns here: no view in mViews receives showPdfFile and
        // mViewCommands.afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.showPdfFile(_pdfFile);
        }

        // mViewCommands.afterApply runs only after every view in mViews has received the call.
        mViewCommands.afterApply(showPdfFileCommand);
    }

    /**
     * hide progress
     */
    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Holds no arguments, so apply repeats only the bare hideProgress call.
         */
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        SmsView$$State.HideProgressCommand hideProgressCommand = new SmsView$$State.HideProgressCommand();
        // Same order as showPdfFile: beforeApply first, then the hasNotView() check, the loop over mViews, and afterApply last.
        mViewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    /**
     * show progress
     */
    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Like HideProgressCommand it carries no state. Both use AddToEndStrategy, so show and
         * hide calls are added in the order the presenter made them.
         */
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    /**
     * disable next button
     */
    public class DisableNextButtonCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Pairs with EnableNextButtonCommand. The presenter queues a disable before each request
         * and an enable in both of its callbacks.
         */
        DisableNextButtonCommand() {
            super("disableNextButton", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.disableNextButton();
        }
    }

    @Override
    public void disableNextButton() {
        DisableNextButtonCommand disableNextButtonCommand = new DisableNextButtonCommand();
        mViewCommands.beforeApply(disableNextButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.disableNextButton();
        }

        mViewCommands.afterApply(disableNextButtonCommand);
    }

    /**
     * go to next step
     */
    public class NextStepCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Holds the same Bundle object nextStep received. Nothing here copies it, so apply passes
         * that object as it stands when apply runs.
         */
        public final Bundle bundle;

        NextStepCommand(Bundle _bundle) {
            super("nextStep", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            bundle = _bundle;
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.nextStep(bundle);
        }
    }

    @Override
    public void nextStep(Bundle _bundle) {
        // Reached only from confirmSmsCode after result code 1.
        NextStepCommand nextStepCommand = new NextStepCommand(_bundle);
        mViewCommands.beforeApply(nextStepCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.nextStep(_bundle);
        }

        mViewCommands.afterApply(nextStepCommand);
    }

    /**
     * show toast
     */
    public class ShowToastCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * An int resource id, not text, captured by value at the call.
         */
        public final int messageResId;

        ShowToastCommand(int _messageResId) {
            super("showToast", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            messageResId = _messageResId;
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.showToast(messageResId);
        }
    }

    @Override
    public void showToast(int _messageResId) {
        // The presenter passes we_sent_you_code, too_much_sms_attempts, wrong_sms_code or
        // waiting_for_call.
        ShowToastCommand showToastCommand = new ShowToastCommand(_messageResId);
        mViewCommands.beforeApply(showToastCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.showToast(_messageResId);
        }

        mViewCommands.afterApply(showToastCommand);
    }

    /**
     * enable next button
     */
    public class EnableNextButtonCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * Carries no state. apply repeats the bare enableNextButton call.
         */
        EnableNextButtonCommand() {
            super("enableNextButton", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.enableNextButton();
        }
    }

    @Override
    public void enableNextButton() {
        // The presenter calls this from both success and error callbacks, always right after
        // hideProgress.
        EnableNextButtonCommand enableNextButtonCommand = new EnableNextButtonCommand();
        mViewCommands.beforeApply(enableNextButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.enableNextButton();
        }

        mViewCommands.afterApply(enableNextButtonCommand);

    }

    /**
     * handle error
     */
    public class HandleErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<SmsView> {
        /**
         * The same Throwable object that ended the request, not a copy.
         */
        public final Throwable error;
        /**
         * Identifies the failed request: 1015 for resend, 1009 for confirm, 1016 for no-SMS.
         */
        public final int errorCode;

        HandleErrorCommand(Throwable _error, int _errorCode) {
            super("handleError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            error = _error;
            errorCode = _errorCode;
        }

        @Override
        public void apply(SmsView smsView) {
            smsView.handleError(error, errorCode);
        }
    }

    @Override
    public void handleError(Throwable _error, int _errorCode) {
        // Called from each presenter onError callback, after hideProgress and enableNextButton
        // have gone through this class.
        HandleErrorCommand handleErrorCommand = new HandleErrorCommand(_error, _errorCode);
        mViewCommands.beforeApply(handleErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SmsView smsView : mViews) {
            smsView.handleError(_error, _errorCode);
        }

        mViewCommands.afterApply(handleErrorCommand);
    }

}
