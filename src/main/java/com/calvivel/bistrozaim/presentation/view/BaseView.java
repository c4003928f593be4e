package com.calvivel.bistrozaim.presentation.view;

import com.arellomobile.mvp.MvpView;

/**
 * Screen contract for showing and hiding progress, enabling and disabling Next, showing messages
 * and handling errors.
 */
public interface BaseView extends MvpView {

    void enableNextButton();

    void showToast(int resId);

    void handleError(Throwable e, int requestCode);

    void hideProgress();

    void showProgress();

    void disableNextButton();
}
