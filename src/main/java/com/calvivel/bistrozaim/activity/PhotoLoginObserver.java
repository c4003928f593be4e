/*
 * Handles the server's reply to a photo-login request made from MainActivity. Either outcome hides
 * the activity's progress indicator. Only reason code 1100 shows a confirmation toast and tells
 * the profile page to show its face-ID activation, and only when the pager holds a ProfileFragment
 * at the activity's profile position.
 */
package com.calvivel.bistrozaim.activity;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.profile.ProfileFragment;

import io.reactivex.observers.DisposableSingleObserver;

class PhotoLoginObserver extends DisposableSingleObserver<CommonResponse> {
    final MainActivity activity;

    PhotoLoginObserver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are not shown to the user; only the progress indicator is hidden.
        activity.hideProgress();
    }

    @Override
    public void onSuccess(CommonResponse statusResponse) {
        activity.hideProgress();

        if(statusResponse.ReasonCode == 1100) {
            Toast.makeText(activity, R.string.photo_login_enabled, Toast.LENGTH_SHORT).show();

            Fragment fragment = activity.pagerAdapter.getFragment(activity.profilePosition);
            // The pager may hold another fragment, or none, at that position, so the cast is
            // guarded by instanceof.
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).showFaceIdActivation();
            }
        }
    }
}
