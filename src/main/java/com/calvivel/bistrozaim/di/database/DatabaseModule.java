/*
 * Creates the Room database, its message DAO and the repository over that DAO, each step taking
 * the previous result as input.
 */
package com.calvivel.bistrozaim.di.database;

import android.content.Context;

import androidx.room.Room;

import com.calvivel.bistrozaim.db.repository.DemoDatabase;
import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.db.repository.MessageRepositoryImpl;
import com.calvivel.bistrozaim.storage.MessageDao;

public class DatabaseModule {


    /**
     * Opens the database file named demo-db. On a schema version change without a migration, Room
     * drops and recreates the tables, discarding stored messages. Queries may run on the main
     * thread.
     */
    DemoDatabase provideDatabase(Context context) {
        return Room
                .databaseBuilder(context, DemoDatabase.class, "demo-db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    MessageDao provideDao(DemoDatabase database) {
        return database.getMessageDao();
    }

    MessageRepository provideRepository(MessageDao messageDao) {
        return new MessageRepositoryImpl(messageDao);
    }


}
