package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.calvivel.bistrozaim.result.fragment.SmsConfirmResultFragment$$PresentersBinder;
import com.calvivel.bistrozaim.result.fragment.SmsConfirmResultFragment;
import com.calvivel.bistrozaim.result.presentation.presenter.SmsPresenter;
import com.calvivel.bistrozaim.result.presentation.presenter.SmsPresenter$$ViewStateProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Moxy's processor would generate for this app: the view state provider of each presenter,
 * the presenter binders of each view and the state strategies in use.
 */
public final class MoxyReflector {

    private static final Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

    static {
        sViewStateProviders.put(SmsPresenter.class, new SmsPresenter$$ViewStateProvider());
        sPresenterBinders.put(SmsConfirmResultFragment.class,
                Collections.<Object>singletonList(new SmsConfirmResultFragment$$PresentersBinder()));
        sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
    }

    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider provider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        return provider == null ? null : provider.getViewState();
    }

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
