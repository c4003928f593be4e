package com.calvivel.bistrozaim.activity;

import f.b;

import com.calvivel.bistrozaim.db.repository.MessageRepository;

public final class MainActivityMembersInjector implements b<MainActivity> {

    public static void injectRepository(MainActivity instance, MessageRepository repository) {
        instance.repository = repository;
    }
}
