/*
 * Shows the user's saved bank cards and lets them add or remove one through authenticated API
 * calls. The card list arrives in the launching intent under cardsExtra and is drawn by
 * setupRecyclerView. loadCards fetches it again after each successful add or remove. Adding a card
 * is a round trip: loadCardVerification opens WebViewActivity for a result, onActivityResult reads
 * the order reference, and addCard sends it. Each request passes its own code (1006 to 1009) to
 * ApiErrorHandler, and onStepCompleted maps those same codes back to the request so it can run
 * again, for example after a 401 opens the login dialog.
 */
package com.calvivel.bistrozaim.activity.bankAccounts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.WebViewActivity;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.adapter.BankCardsAdapter;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AddCardRequest;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.request.GetWidgetRequest;
import com.calvivel.bistrozaim.api.request.RemoveCardRequest;
import com.calvivel.bistrozaim.api.response.CardVerificationResponse;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.RemoveCardResp;
import com.calvivel.bistrozaim.callback.ItemClickListener;
import com.calvivel.bistrozaim.callback.MessageListener;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankCardActivity extends LoginActivity implements ItemClickListener, MessageListener {

    Toolbar toolbar;

    TextView tvDescription;

    RecyclerView recyclerView;

    Button btnAddBankAccount;

    /**
     * Intent extra key used both to read the starting list in onCreate and to return the list in
     * finish, so the caller must use this same key on both sides.
     */
    public static String cardsExtra = "cards";

    ArrayList<CardsResponse.ResultData.BankCards> bankCards;

    ClickableSpan supportSpan;
    /**
     * Code of the card picked in onItemClick; removeCard sends it, also when the removal is
     * repeated through onStepCompleted.
     */
    int selectedCardCode;
    /**
     * Order reference returned by the verification page; addCard sends it, and sends it again when
     * repeated with code 1007.
     */
    String orderReference;
    
    ProgressBar pbLoading;
    /**
     * Set from the verification page result; when true, an HTTP error from loadCardVerification is
     * not passed to the error handler.
     */
    boolean fromBackPressed;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card verification page finished and returned the order reference
        if (data != null && resultCode == 29) {
            orderReference = data.getStringExtra("orderReference");
            fromBackPressed = data.getBooleanExtra("from_back_pressed", false);
            addCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_cards);

        // Binding must come before setupToolbar and the listeners below, because it fills the view
        // fields, which are null until then.
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.contact_cards));

        // The extra may be absent; then nothing is shown until loadCards fills bankCards.
        bankCards = (ArrayList<CardsResponse.ResultData.BankCards>) getIntent().getSerializableExtra(cardsExtra);
        if (bankCards != null) {
            setupRecyclerView();
        }

        supportSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.support_number)));
                startActivity(intent);
            }
        };

        // Makes the support number inside the troubles text tappable, so a tap opens the dialer
        // prefilled with that number through supportSpan.
        TextFormatUtils.setClickableSpan(tvDescription, getString(R.string.add_card_troubles), getString(R.string.support_number), supportSpan);

        btnAddBankAccount.setOnClickListener(v -> loadCardVerification());
    }

    /**
     * Removes the card whose code onItemClick stored. On success the list is fetched again; an
     * HTTP error goes to the handler with 1008 so the removal can be retried.
     */
    void removeCard(){

        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken()).removeCard(new RemoveCardRequest(selectedCardCode))
            .enqueue(new Callback<RemoveCardResp>() {
                @Override
                public void onFailure(Call<RemoveCardResp> call, Throwable t) {
                    call.cancel();
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(BankCardActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(Call<RemoveCardResp> call, Response<RemoveCardResp> response) {
                    pbLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        loadCards();
                    } else {
                        ApiErrorHandler.handleHttpResponse(response, BankCardActivity.this, BankCardActivity.this, 1008);
                    }
                }
            });
    }
    
    void addCard() {
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken()).addCard(new AddCardRequest(orderReference))
            .enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    call.cancel();
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(BankCardActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    pbLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // A successful HTTP response whose result code is not 1 leaves the list as
                        // it is and shows no message.
                        if(response.body().getResultCode() == 1)
                            loadCards();
                    } else {
                        ApiErrorHandler.handleHttpResponse(response, BankCardActivity.this, BankCardActivity.this, 1007);
                    }
                }
            });
    }

    void loadCards(){
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken()).getUserCards(new GetUserCardsRequest(true))
            .enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    call.cancel();
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(BankCardActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(Call<CardsResponse> call, final Response<CardsResponse> response) {
                    pbLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        CardsResponse cardsResponse = response.body();
                        // The fetched list replaces bankCards outright, so finish hands back this
                        // server copy rather than the list received in the intent.
                        bankCards=cardsResponse.getResultData().getBankCards();
                        // commit writes synchronously; cards_exist is true only for a non-null,
                        // non-empty list, so an empty list from the server stores false.
                        preferencesEditor.putBoolean("cards_exist",bankCards != null && bankCards.size()>0).commit();
                        setupRecyclerView();
                    } else {
                        ApiErrorHandler.handleHttpResponse(response, BankCardActivity.this, BankCardActivity.this, 1006);
                    }
                }

            });
    }

    void loadCardVerification() {
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken()).getCardWidgetText(new GetWidgetRequest())
                .enqueue(new Callback<CardVerificationResponse>() {
                    @Override
                    public void onFailure(Call<CardVerificationResponse> call, Throwable t) {
                        call.cancel();
                        pbLoading.setVisibility(View.GONE);
                        Toast.makeText(BankCardActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<CardVerificationResponse> call, Response<CardVerificationResponse> response) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if (response.isSuccessful()) {
                            CardVerificationResponse verification = response.body();
                            if (verification.getResultCode() == 1) {
                                Intent intent = new Intent (BankCardActivity.this, WebViewActivity.class);
                                // The page is started with 29, the same number onActivityResult
                                // expects as the result code before it calls addCard.
                                intent.putExtra("card_verification_miodel",verification.getResultData());
                                startActivityForResult(intent,29);
                            }
                        } else {
                            // Once the verification page reported it was left with back, an HTTP
                            // error here is not sent to the handler, so no 1009 retry comes from
                            // it.
                            if(!fromBackPressed)
                                ApiErrorHandler.handleHttpResponse(response, BankCardActivity.this, BankCardActivity.this, 1009);
                        }
                    }
                });
    }

    @Override
    public void finish() {
        // Hand the current card list back to the caller
        Intent intent = new Intent();
        intent.putExtra(cardsExtra, bankCards);
        // The caller receives result code 30 and the cards extra; bankCards is null if the intent
        // had no list and loadCards never succeeded.
        setResult(30, intent);
        super.finish();
    }

    void setupRecyclerView() {
        // A new adapter is built on every call, so each reload rebinds the whole list instead of
        // updating single items.
        BankCardsAdapter adapter = new BankCardsAdapter(bankCards, BankCardActivity.this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // The position in bankCards is turned into the card's code here, before the dialog opens.
        selectedCardCode = bankCards.get(position).getCardCode();
        showRemoveDialog();
    }

    public void showRemoveDialog(){
        super.showCustomDialog(R.layout.dialog_info,getString(R.string.removing_bank_account_title));
        dialogBuilder.setPositiveButton(getString(R.string.remove), (dialog, which) -> removeCard());
        dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onApiError(ErrorInfo apiError, int requestCode) {
        
        super.onApiError(apiError, requestCode);
        pbLoading.setVisibility(View.INVISIBLE);
        // Only a 401 opens the login dialog; requestCode is passed along so the failed request can
        // be told apart afterwards.
        if (apiError.getCode() == 401) {
            startLogin(R.layout.dialog_login, getString(R.string.login_to), BankCardActivity.this, BankCardActivity.this, requestCode);
        }
    }

    /**
     * Maps step codes back to requests: 1008 removes, 1007 adds, 1006 reloads the list and 1009
     * reopens verification, while 1013 only shows the progress bar that was hidden just above.
     */
    @Override
    public void onStepCompleted(int stepCode) {

        pbLoading.setVisibility(View.INVISIBLE);
        // This check stands apart from the else-if chain below, but 1008 matches none of the
        // chain's codes, so only removeCard runs.
        if(1008 == stepCode){
            removeCard();
        }
        if(1007 == stepCode){

            addCard();
        }
        else if(1013 == stepCode){
            pbLoading.setVisibility(View.VISIBLE);
        } else if(1006 == stepCode) {
            loadCards();
        } else if(1009 == stepCode) {
            loadCardVerification();
        }
    }

    @Override
    public void applyPromoCode(String message) {

    }
}
