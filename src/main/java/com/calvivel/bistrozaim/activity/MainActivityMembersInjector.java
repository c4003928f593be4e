/*
 * Hands a MessageRepository to a MainActivity by writing its package-visible repository field
 * directly.
 */
package com.calvivel.bistrozaim.activity;


import com.calvivel.bistrozaim.db.repository.MessageRepository;

public final class MainActivityMembersInjector {

    public static void injectRepository(MainActivity instance, MessageRepository repository) {
        instance.repository = repository;
    }
}
