/*
 * Base class for the app's fragments: it opens the default SharedPreferences in onCreate, releases
 * view bindings and Rx subscriptions when the view is destroyed, and toggles a Next button that
 * the subclass supplies.
 */
package com.calvivel.bistrozaim.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import butterknife.Unbinder;

import com.calvivel.bistrozaim.R;

import com.arellomobile.mvp.MvpAppCompatFragment;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends MvpAppCompatFragment {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Unbinder unbinder;
    public Button btnNext;

    /**
     * onDestroyView calls clear rather than dispose, which keeps this container usable for the
     * fragment's next view.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) unbinder.unbind();
        disposables.clear();
    }

    /**
     * The subclass must assign btnNext before this is called; the colour is changed only while an
     * activity is attached.
     */
    public void disableNextButton() {
        btnNext.setEnabled(false);
        if(getActivity() != null) {
            btnNext.setBackgroundColor(getActivity().getResources().getColor(R.color.disabled_btn));
        }
    }

    public void enableNextButton() {
        btnNext.setEnabled(true);
        if(getActivity() != null) {
            btnNext.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Works only after onCreate has set prefs; it returns null when no token is stored.
     */
    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }
}
