package com.calvivel.bistrozaim.result.fragment;

import com.calvivel.bistrozaim.result.presentation.presenter.SmsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the single presenter binding for SmsConfirmResultFragment. bind writes into the
 * package-private presenter field, so that field cannot become private.
 */
public class SmsConfirmResultFragment$$PresentersBinder extends PresenterBinder<SmsConfirmResultFragment> {
  @Override
  public List<PresenterField<SmsConfirmResultFragment>> getPresenterFields() {
    List<PresenterField<SmsConfirmResultFragment>> presenterFields = new ArrayList<>(1);

    presenterFields.add(new SmsPresenterBinding());

    return presenterFields;
  }

  public class SmsPresenterBinding extends PresenterField<SmsConfirmResultFragment> {
    public SmsPresenterBinding() {
      // providePresenter(target) builds the presenter through providePresenter, which needs arguments and an attached
      // activity.
      super("smsPresenter", null, SmsPresenter.class);
    }

    @Override
    public void bind(SmsConfirmResultFragment target, MvpPresenter presenter) {
      target.presenter = (SmsPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(SmsConfirmResultFragment target) {
      return target.providePresenter();
    }
  }
}
