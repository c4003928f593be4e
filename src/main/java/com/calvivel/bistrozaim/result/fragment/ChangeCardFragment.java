/*
 * Loads the signed-in user's bank cards, shows their masks in a spinner, and sends the chosen
 * card's code with the order number to switch the card on that order. With no cards it offers a
 * button that fetches card-verification data and opens it in WebViewActivity. Each of the three
 * requests shows the host's loading indicator, hides it on reply, and on an HTTP error passes its
 * request code to ApiErrorHandler. onApiError then opens the login dialog with that code. The host
 * must be a WaitingForResultActivity, because the activity is cast to it for loading, refresh and
 * login calls.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.WebViewActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ChangeCardRequest;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.request.GetWidgetRequest;
import com.calvivel.bistrozaim.api.response.CardVerificationResponse;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick one of their saved bank cards for an order, or start adding a card when none
 * exist. Request codes 1006, 1011 and 1009 link each API call to its repeat in onStepCompleted.
 */
public class ChangeCardFragment extends BaseFragment implements ActivityActionListener {

    /**
     * Spinner of card masks; hidden when the user has no cards and shown once fillCardSpinner sets
     * its adapter.
     */
    LabelledSpinner spCards;
    /**
     * Shown only when the card list comes back missing or empty; a click starts card verification.
     */
    Button btnCreate;

    /**
     * Cards from the last successful load, in the same order as the spinner items; stays null
     * until then, which changeCard treats as having no card.
     */
    ArrayList<CardsResponse.ResultData.BankCards> bankCards;
    /**
     * Spinner position of the chosen card, used as an index into bankCards; starts at 0, so the
     * first card is sent if the user never touches the spinner.
     */
    int selectedCardIndex = 0;

    /**
     * Stores the order number as a Serializable under "orderNumber"; changeCard reads it back with
     * getString, which works because the stored value is a String.
     */
    public static Fragment newInstance(String orderNumber) {
        Fragment fragment = new ChangeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderNumber", orderNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forwards the password-restore request to the host activity while the fragment is attached.
     */
    @Override
    public void onRestorePasswordRequested() {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).onRestorePasswordRequested();
        }
    }

    public void loadUserCards() {

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).showLoading();
        }

        // The callback can run after the fragment has been detached, so each activity call inside
        // it is guarded by a getActivity check.
        ApiClient.createApiWithToken(getActivity(), getAccessToken()).getUserCards(new GetUserCardsRequest(true)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                }
                if (response.isSuccessful()) {
                    CardsResponse cardsResponse = response.body();

                    // A null body, null result data, null list or empty list all count as no
                    // cards: the create button is shown and the spinner hidden.
                    if (cardsResponse == null || cardsResponse.getResultData() == null || cardsResponse.getResultData().getBankCards() == null
                            || cardsResponse.getResultData().getBankCards().size() == 0) {
                        btnCreate.setVisibility(View.VISIBLE);
                        spCards.setVisibility(View.GONE);
                    } else {

                        bankCards = cardsResponse.getResultData().getBankCards();

                        // Written synchronously with commit; in this branch the list is non-empty,
                        // so the flag is always stored as true.
                        prefsEditor.putBoolean("cards_exist", bankCards != null && bankCards.size() > 0).commit();

                        fillCardSpinner();
                    }
                } else {
                    // 1006 makes a later onStepCompleted call loadUserCards again.
                    ApiErrorHandler.handleHttpResponse(response, getActivity(), ChangeCardFragment.this, 1006);
                }

            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                // A network failure only shows a retry toast, and only while attached; it is not
                // routed to the login flow.
                call.cancel();
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                    Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests card-verification widget data. On result code 1 it opens WebViewActivity for a
     * result with request code 29. Other result codes leave the screen unchanged, and HTTP errors
     * go through code 1011.
     */
    void startCardVerification() {

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).showLoading();
        }

        ApiClient.createApiWithToken(getActivity(), getAccessToken()).getCardWidgetText(new GetWidgetRequest()).enqueue(new Callback<CardVerificationResponse>() {
            @Override
            public void onResponse(Call<CardVerificationResponse> call, Response<CardVerificationResponse> response) {
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                }
                if (response.isSuccessful()) {
                    CardVerificationResponse cardVerificationResponse = response.body();

                    if (cardVerificationResponse != null && cardVerificationResponse.getResultCode() == 1) {

                        Intent webView = new Intent(getActivity(), WebViewActivity.class);

                        // The whole result data object travels to the web view screen as a single
                        // extra under this key.
                        webView.putExtra("card_verification_miodel", cardVerificationResponse.getResultData());

                        startActivityForResult(webView, 29);
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, getActivity(), ChangeCardFragment.this, 1011);
                }
            }

            @Override
            public void onFailure(Call<CardVerificationResponse> call, Throwable t) {
                call.cancel();
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                    Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one mask per card in bankCards order, so spinner position i is bankCards entry i,
     * which changeCard relies on. Example: with cards A and B the items are [maskA, maskB], and
     * choosing the second sets selectedCardIndex to 1.
     */
    void fillCardSpinner() {
        ArrayList<String> masks = new ArrayList<>();

        for (int i = 0; i < bankCards.size(); i++) {
            masks.add(bankCards.get(i).getCardMask());
        }

        // Needs an attached activity; requireNonNull throws if getActivity returns null here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, masks);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCards.setCustomAdapter(adapter);
        spCards.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the order number and the selected card's code. Result code 1 asks the host to refresh
     * its waiting fragment, 210 and 211 show the change_card toast, and any other code does
     * nothing.
     */
    void changeCard() {

        // Without a loaded list there is no card code to send, so the user is told a card is
        // needed and no request is made.
        if (bankCards == null) {
            Toast.makeText(getActivity(), getString(R.string.need_card), Toast.LENGTH_SHORT).show();
            return;
        }

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).showLoading();
        }

        // The token is read directly from prefs under "access_token" instead of through
        // getAccessToken.
        String token = prefs.getString("access_token", null);
        String orderNumber = getArguments().getString("orderNumber");
        APIInterface api = ApiClient.createApiWithToken(getActivity(), token);
        int cardCode = bankCards.get(selectedCardIndex).getCardCode();

        api.changeCard(new ChangeCardRequest(orderNumber, cardCode)).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                }

                // The body is read before the success check, so a successful reply with no body
                // takes the same error path as an HTTP failure, with code 1009.
                CommonResponse commonResponse = response.body();

                if (!response.isSuccessful() || commonResponse == null) {

                    ApiErrorHandler.handleHttpResponse(response, getActivity(), ChangeCardFragment.this, 1009);
                } else {
                    if (commonResponse.getResultCode() == 1 && getActivity() != null) {
                        ((WaitingForResultActivity) getActivity()).refreshWaitingFragment();
                    } else if (commonResponse.getResultCode() == 211 || 210 == commonResponse.getResultCode()) {
                        Toast.makeText(getActivity(), R.string.change_card, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                call.cancel();
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                    Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Views are bound before loadUserCards runs, so spCards and btnCreate exist when its callback
     * touches them. btnNext is an inherited field that is looked up by id here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_card, container, false);
        unbinder = ButterKnife.bind(this, view);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(forward -> changeCard());

        // Runs on every view creation, so recreating the view reloads the cards.
        loadUserCards();

        btnCreate.setOnClickListener(create -> startCardVerification());

        spCards.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Only the position is stored; the card code is looked up when Next is pressed.
                selectedCardIndex = position;
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * Code 1013 only shows the loading indicator and repeats no request; other unlisted codes are
     * ignored.
     */
    @Override
    public void onStepCompleted(int code) {
        if (1006 == code) {
            loadUserCards();
        } else if (1011 == code) {
            startCardVerification();
        } else if (1009 == code) {
            changeCard();
        } else if (1013 == code) {
            if (getActivity() != null) {
                ((WaitingForResultActivity) getActivity()).showLoading();
            }
        }
    }

    /**
     * Hides loading and shows the wrong-credentials toast for codes 301 and 400. For every error
     * it then opens the login dialog, passing this fragment and rqCode to startLogin.
     */
    @Override
    public void onApiError(ErrorInfo error, int rqCode) {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).hideLoading();
        }
        if (error.getCode() == 301 || error.getCode() == 400) {
            Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), rqCode);
        }
    }
}
