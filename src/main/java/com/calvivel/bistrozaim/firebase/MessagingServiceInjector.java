/*
 * Assigns a PreferencesHelper and a MessageRepository directly into MyFirebaseMessagingService's
 * fields. The component calls both setters from its inject method, which the service runs in
 * onCreate before any message or token callback.
 */
package com.calvivel.bistrozaim.firebase;

import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.di.preferences.PreferencesHelper;


public final class MessagingServiceInjector {


    public static void injectPreferencesHelper(
            MyFirebaseMessagingService instance, PreferencesHelper preferencesHelper) {
        instance.preferencesHelper = preferencesHelper;
    }

    public static void injectRepository(MyFirebaseMessagingService instance, MessageRepository repository) {
        instance.repository = repository;
    }

}
