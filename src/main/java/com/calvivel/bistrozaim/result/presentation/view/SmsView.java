/*
 * Declares PDF display and next-step calls, beyond BaseView's, that SmsPresenter makes.
 */
package com.calvivel.bistrozaim.result.presentation.view;

import android.os.Bundle;

import com.calvivel.bistrozaim.presentation.view.BaseView;

import java.io.File;

public interface SmsView extends BaseView {
    void showPdfFile(File pdfFile);

    void nextStep(Bundle bundle);
}
