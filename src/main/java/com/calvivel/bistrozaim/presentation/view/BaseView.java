package com.calvivel.bistrozaim.presentation.view;

import e.a.a.g_2;

/**
 * Screen contract for showing and hiding loading and progress, showing messages and errors, and
 * retrying.
 */
public interface BaseView extends g_2 {

    void hideLoading();

    void showMessage(int resId);

    void showError(Throwable e, int requestCode);

    void hideProgress();

    void showProgress();

    void onRetry();
}
