package com.calvivel.bistrozaim.db.repository;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.calvivel.bistrozaim.storage.MessageDao;
import com.calvivel.bistrozaim.storage.MessageModel;

@Database(entities = {MessageModel.class}, version = 1, exportSchema = false)
public abstract class DemoDatabase extends RoomDatabase {

    public abstract MessageDao getMessageDao();
}
