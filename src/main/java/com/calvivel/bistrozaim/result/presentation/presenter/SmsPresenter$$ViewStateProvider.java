package com.calvivel.bistrozaim.result.presentation.presenter;

import com.calvivel.bistrozaim.result.presentation.view.SmsView$$State;

import e.a.a.g_2;
import e.a.a.k_2;
import e.a.a.m.a;

public class SmsPresenter$$ViewStateProvider extends k_2 {

    /**
     * Builds a new SmsView$$State on every call, so instances are not shared.
     */
    @Override
    public a<? extends g_2> a() {
        return new SmsView$$State();
    }
}
