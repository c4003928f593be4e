/*
 * Declares the three injection entry points through which the messaging service, the main activity
 * and the notifications fragment receive their dependencies from the shared object graph.
 */
package com.calvivel.bistrozaim.di;

import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.firebase.MyFirebaseMessagingService;
import com.calvivel.bistrozaim.notifications.NotificationsFragment;

public interface AppComponent {

    void inject(MyFirebaseMessagingService service);

    void inject(MainActivity activity);

    void inject(NotificationsFragment fragment);
}
