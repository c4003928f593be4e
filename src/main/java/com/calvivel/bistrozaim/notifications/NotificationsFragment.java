/*
 * Lists stored notification messages in a RecyclerView. onCreateView inflates the layout, injects
 * the view model factory and finds the list. onActivityCreated runs later, gets the view model and
 * observes its message list, and every emission rebuilds the adapter. Showing the tab again asks
 * the view model to reload, which emits to the same observer.
 */
package com.calvivel.bistrozaim.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.di.AppComponentHolder;
import com.calvivel.bistrozaim.storage.MessageModel;

import java.util.ArrayList;

public class NotificationsFragment extends Fragment {
    private NotificationsViewModel viewModel;

    RecyclerView recyclerView;

    MapViewModelFactory viewModelFactory;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView must already have injected viewModelFactory; the provider keeps one view
        // model per fragment across configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel.class);
        // The messages are copied into an ArrayList because the adapter takes that type. The
        // fragment is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.getNotifications().observe(this, messageModels -> showNotifications(new ArrayList<>(messageModels)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_notification_fragment, container, false);

        AppComponentHolder.getComponent().inject(this);

        recyclerView = view.findViewById(R.id.rvNotifications);

        return view;
    }

    /** The tab shown again lists the messages that arrived meanwhile. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewModel stays null until onActivityCreated, so a visibility change before then is
        // ignored.
        if (isVisibleToUser && viewModel != null) viewModel.getNotifications();
    }

    void showNotifications(ArrayList<MessageModel> notifications) {
        NotificationsAdapter adapter = new NotificationsAdapter(notifications);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }
}
