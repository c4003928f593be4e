/*
 * Holds the stored messages as LiveData for the notifications screen, refilling it from the
 * message repository on every getNotifications call.
 */
package com.calvivel.bistrozaim.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.storage.MessageModel;

import java.util.List;

public class NotificationsViewModel extends ViewModel {
    private MessageRepository repository;
    MutableLiveData<List<MessageModel>> notifications;

    public NotificationsViewModel(MessageRepository repository) {
        this.repository = repository;
    }

    private void loadNotifications() {
        // getAll runs on the calling thread, and postValue hands the result to the main thread, so
        // observers see it after this method returns.
        notifications.postValue(repository.getAll());
    }

    /**
     * The LiveData is created on the first call; every call loads the stored messages again.
     */
    public LiveData<List<MessageModel>> getNotifications() {
        if (notifications == null) {
            notifications = new MutableLiveData<>();
        }
        loadNotifications();
        return notifications;
    }
}
