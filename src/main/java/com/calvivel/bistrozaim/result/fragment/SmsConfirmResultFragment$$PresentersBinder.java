package com.calvivel.bistrozaim.result.fragment;

import com.calvivel.bistrozaim.result.presentation.presenter.SmsPresenter;

import e.a.a.e_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the single presenter binding for SmsConfirmResultFragment. a() writes into the
 * package-private presenter field, so that field cannot become private.
 */
public class SmsConfirmResultFragment$$PresentersBinder extends h_2<SmsConfirmResultFragment> {
  @Override
  public List<e.a.a.l.a<SmsConfirmResultFragment>> a() {
    List<e.a.a.l.a<SmsConfirmResultFragment>> presenterFields = new ArrayList<>(1);

    presenterFields.add(new SmsPresenterBinding());

    return presenterFields;
  }

  public class SmsPresenterBinding extends e.a.a.l.a<SmsConfirmResultFragment> {
    public SmsPresenterBinding() {
      // b() builds the presenter through providePresenter, which needs arguments and an attached
      // activity.
      super("smsPresenter", null, SmsPresenter.class);
    }

    @Override
    public void a(SmsConfirmResultFragment target, e_2 presenter) {
      target.presenter = (SmsPresenter) presenter;
    }

    @Override
    public e_2<?> b(SmsConfirmResultFragment target) {
      return target.providePresenter();
    }
  }
}
