package com.calvivel.bistrozaim.storage;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A push message kept for the notifications tab: title, text, the server's message id and the
 * local date it arrived.
 */
@Entity(tableName = "messages")
public class MessageModel {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private String description;
    private String messageId;
    private String date;

    public MessageModel(String title, String description, String messageId, String date) {
        this.title = title;
        this.description = description;
        this.messageId = messageId;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDate() {
        return date;
    }
}
