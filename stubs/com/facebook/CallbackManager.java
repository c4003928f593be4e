// Stand-in for the Facebook SDK (sign-in service): the sign-in here answers at once (LoginButton), so no
// activity result is ever waited for.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
