package com.calvivel.bistrozaim.db.repository;

import com.calvivel.bistrozaim.storage.MessageModel;

import java.util.List;

/**
 * The stored push messages shown on the notifications tab.
 */
public interface MessageRepository {

    void insert(MessageModel message);

    List<MessageModel> getAll();

    void deleteAll();
}
