package com.calvivel.bistrozaim.db.repository;

import com.calvivel.bistrozaim.storage.MessageDao;
import com.calvivel.bistrozaim.storage.MessageModel;

import java.util.List;

public class MessageRepositoryImpl implements MessageRepository {

    private final MessageDao messageDao;

    public MessageRepositoryImpl(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    @Override
    public void insert(MessageModel message) {
        messageDao.insert(message);
    }

    @Override
    public List<MessageModel> getAll() {
        return messageDao.getAll();
    }

    @Override
    public void deleteAll() {
        messageDao.deleteAll();
    }
}
