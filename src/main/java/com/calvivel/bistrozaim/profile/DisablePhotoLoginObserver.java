/*
 * Receives the result of the request that turns photo login off, started from the profile screen's
 * confirmation dialog. Both outcomes hide the host activity's progress indicator when the fragment
 * is still attached, and success also shows a short toast and hides the fragment's activation
 * mark.
 */
package com.calvivel.bistrozaim.profile;

import android.view.View;
import android.widget.Toast;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.api.response.CommonResponse;

class DisablePhotoLoginObserver extends io.reactivex.observers.DisposableSingleObserver<CommonResponse> {
    final ProfileFragment profileFragment;

    DisablePhotoLoginObserver(ProfileFragment profileFragment) {
        super();
        this.profileFragment = profileFragment;
    }

    @Override
    public void onError(Throwable e) {
        // No message is shown on error; only the progress shown by the dialog's OK handler is
        // cleared.
        if (profileFragment.getActivity() != null) {
            ((MainActivity) profileFragment.getActivity()).hideProgress();
        }
    }

    @Override
    public void onSuccess(CommonResponse response) {
        if (profileFragment.getActivity() != null) {
            ((MainActivity) profileFragment.getActivity()).hideProgress();
            Toast.makeText(profileFragment.getActivity(), R.string.photo_login_disabled, Toast.LENGTH_SHORT).show();
        }

        // The activation mark is hidden whether or not the fragment still has an activity.
        profileFragment.ivFaceIdActivation.setVisibility(View.GONE);
    }
}
