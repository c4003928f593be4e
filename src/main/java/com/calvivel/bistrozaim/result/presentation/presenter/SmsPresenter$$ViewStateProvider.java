/*
 * Supplies the view state for SmsPresenter: each getViewState call returns a new SmsView$$State,
 * which records view commands and forwards them.
 */
package com.calvivel.bistrozaim.result.presentation.presenter;

import com.calvivel.bistrozaim.result.presentation.view.SmsView$$State;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class SmsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SmsView$$State();
    }
}
