package com.calvivel.bistrozaim.storage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MessageDao {

    @Insert
    void insert(MessageModel message);

    @Query("SELECT * FROM messages")
    List<MessageModel> getAll();

    @Query("DELETE FROM messages")
    void deleteAll();
}
