/*
 * Lists the contact persons held in the user data passed to this screen, and lets the user remove
 * entries one at a time. A click on a list item is debounced, and its position is stored before a
 * confirmation dialog opens. Confirming the dialog sends a remove request for that person's
 * physical person code. A reply with result code 1 drops the entry from userData and refreshes the
 * adapter. The next button hands the possibly shortened userData back to the caller and finishes.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.request.RemovePersonRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.adapter.ContactPersonsAdapter;
import com.calvivel.bistrozaim.callback.ItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationContactPersonActivity extends LoginActivity implements ItemClickListener {
    /**
     * Left package-private because the Butter Knife binding class in this package assigns these
     * three fields directly.
     */
    Toolbar toolbar;
    ProgressBar pbLoading;
    RecyclerView recyclerView;

    private ContactPersonsAdapter adapter;
    /**
     * Shared by onCreate, deleteContactPerson and the next button: removals are applied to its
     * contact list, and it is sent back as the result.
     */
    UserDataResponse.ResultData userData;
    /**
     * Written by onItemClick just before the dialog opens, and read by deleteContactPerson when it
     * builds the request.
     */
    int position;
    /**
     * Starts at 0, so the first click passes the one-second check as soon as elapsedRealtime
     * exceeds 1000 ms.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_contact_person);
        // Must come after setContentView: binding looks up toolbar, pbLoading and recycler_view in
        // the inflated layout, and throws if any is missing.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.contact_persons));
        actionButton = findViewById(R.id.btnNext);
        // Precondition: the launching Intent must carry "user_data" as a serializable
        // UserDataResponse.ResultData. If it is absent, userData is null and building the adapter
        // throws NullPointerException.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        handleActionIntent(getIntent());
        // The adapter receives this activity as both its context and its ItemClickListener, so
        // item clicks come back to onItemClick.
        adapter = new ContactPersonsAdapter(userData.getContactPersons(),this,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        enableButton();
        actionButton.setOnClickListener(view ->{
            Intent intent = new Intent();
            intent.putExtra("user_data",userData);
            // The caller gets 22 as resultCode in onActivityResult, together with userData and
            // any removals made on this screen.
            setResult(22,intent);
            finish();
        });
    }




    /**
     * Removes the contact at the stored position. The position and the physical person code are
     * read when the request is built, not when the response arrives.
     */
    void deleteContactPerson(){

        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService =
                ApiClient.createApiWithToken(this, getAccessToken());
        // Copied into a final local so the anonymous callback can use it, independent of later
        // writes to position.
        final int removed = position;
        int code = userData.getContactPersons().get(removed).getPhysicalPersonCode();
        Call<CommonResponse> call = apiService.removeContactPerson(new RemovePersonRequest(code));
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);
                // Only an HTTP success with result code 1 changes the list. Any other code, or an
                // HTTP error, only hides the progress bar.
                if(response.isSuccessful()){
                    if(response.body().getResultCode() ==1){
                        // Removes by index. For example, with three contacts and removed = 1, the
                        // second entry goes, and the former third entry becomes index 1 before the
                        // adapter is handed the list again.
                        userData.getContactPersons().remove(removed);
                        adapter.setContactPersons(userData.getContactPersons());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // onFailure covers network or conversion failures. The progress bar is hidden, and
                // a retry toast is shown.
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationContactPersonActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }


    public void showRemoveDialog() {
        // super.showCustomDialog runs first, and the positive button is added to dialogBuilder
        // only after it, before create is called.
        super.showCustomDialog(R.layout.removing_contact_person,getString(R.string.remove_person));
        dialogBuilder.setPositiveButton(getString(R.string.remove), (dialogInterface, which) -> deleteContactPerson());
        dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        this.position = position;
        lastClickTime = SystemClock.elapsedRealtime();
        showRemoveDialog();
    }

}
