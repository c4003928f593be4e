/*
 * Runs the main screen's four pages (loan, loyalty, profile, notifications) in a ViewPager, and
 * keeps the bottom navigation bar, toolbar title, info icon and toolbar elevation in step with the
 * current page. User data and the contract arrive as intent extras and are handed to the pager
 * adapter. Without a credit contract the pager is locked, and the loan tab starts a contract check
 * instead of switching. Network calls for cards, auto-prolongation and photo login show pbLoading,
 * and their HTTP errors go to ApiErrorHandler with an operation code. onStepCompleted repeats the
 * matching step for codes 8025 and 8026. Intent actions open loan operations, and results from the
 * card, profile and camera screens update state in onActivityResult.
 */
package com.calvivel.bistrozaim.activity;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.bankAccounts.BankCardActivity;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.adapter.OrderPagerAdapter;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AutoProlongRequest;
import com.calvivel.bistrozaim.api.request.EnablePhotoLogin;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.camera.CameraLoginActivity;
import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.di.AppComponentHolder;
import com.calvivel.bistrozaim.fragment.LoanFragment;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.profile.ProfileFragment;
import com.calvivel.bistrozaim.profile.activity.HelpActivity;
import com.calvivel.bistrozaim.ui.searchSpinner.CustomViewPager;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on inherited members such as checkOrderAndContract, startLogin, showMessageDialog,
 * dialogBuilder, disposables and preferences. As an OperationListener it receives step, contract,
 * API error and fragment operation callbacks.
 */
public class MainActivity extends LoginActivity implements
        View.OnClickListener,
        OperationListener,
        ViewPager.OnPageChangeListener {

    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    AppBarLayout ablMain;
    TextView tvTitle;
    ProgressBar pbLoading;
    ImageView ivInfo;
    CustomViewPager viewPager;

    /**
     * Holds the card list from the last successful load or from BankCardActivity's result, and
     * stays null until one of those arrives.
     */
    ArrayList<CardsResponse.ResultData.BankCards> bankCards;
    /**
     * Set through setFaceId and passed to CameraLoginActivity; while it is null, cameraTask asks
     * the profile page to check it instead.
     */
    SeparateUserDataResponse.ResultData.FaceId faceId;
    /**
     * Current pager position: 0 loan, 1 loyalty, profilePosition, 3 notifications. It comes from
     * the intent, then saved state, then navigation taps; onPageSelected does not change it.
     */
    int selectedItem;
    /** The pager position of the profile page. */
    int profilePosition = 2;
    /**
     * Requested auto-prolongation state. onOperation sets it before prolongLoan sends it.
     */
    boolean autoProlong;

    /**
     * Injected in onCreate and emptied by confirmQuit on logout.
     */
    public MessageRepository repository;

    /**
     * Built once in setupViewPager. Every method here reaches a page's fragment through
     * getFragment(position), and some casts assume position 0 holds a LoanFragment.
     */
    OrderPagerAdapter pagerAdapter;
    UserDataResponse userDataResponse;
    /**
     * Comes from the intent and is replaced by onContractLoaded for code 8009. hasContract treats
     * a missing credit contract the same as null.
     */
    OrderContractResponse.ResultData contractOrder;

    private void setupViewPager() {
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), contractOrder, userDataResponse);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 keeps up to three pages on each side of the current one, so positions 0 to
        // 3 stay alive instead of being destroyed as the user switches.
        viewPager.setOffscreenPageLimit(3);

        // Without a contract the pager stays on its current page
        if (contractOrder == null || contractOrder.getCreditContract() == null)
            viewPager.setPagingLocked(true);
    }

    /**
     * Hides the spinner and repeats the step that matches the code: 8026 resends
     * auto-prolongation, 8000 and 8009 fetch order and contract again, and 1013 only shows
     * progress.
     */
    @Override
    public void onStepCompleted(int operationCode) {
        pbLoading.setVisibility(View.INVISIBLE);
        // Checked apart from the else-if chain below, which has no branch for 8025; the cards
        // reload without opening the card screen.
        if (8025 == operationCode) loadUserCards(false);

        if (8000 == operationCode) checkOrderAndContract(this, 8000);
        else if (1013 == operationCode)
            showProgress();
        else if (8009 == operationCode)
            retryLogin();
        else if (8026 == operationCode) prolongLoan();
    }

    /**
     * Re-entered once through request 123 (annotated on LoginActivity's cameraTask) when the
     * permissions are granted, and from setFaceId. Without a face ID, the profile page is asked
     * to check it. With one, the camera login screen starts under request code 229.
     */
    @Override
    public void cameraTask() {
        // Both permissions are required. If either is missing, EasyPermissions asks for both under
        // request 123 with the camera rationale text.
        if (hasCameraPermission() && hasStoragePermission()) {
            if (faceId == null) {
                Fragment fragment = pagerAdapter.getFragment(selectedItem);
                if (fragment instanceof ProfileFragment)
                    ((ProfileFragment) fragment).checkFaceId(false);
            }else{
                Intent intent = new Intent(this, CameraLoginActivity.class);
                intent.putExtra("user_data", faceId);
                startActivityForResult(intent, 229);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    123, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    /**
     * Sends the autoProlong value that onOperation set. On success nothing more changes here;
     * error responses go to ApiErrorHandler with 8026, which onStepCompleted maps back to this
     * method.
     */
    void prolongLoan() {
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken())
                .autoProlong(new AutoProlongRequest(autoProlong))
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {
                        pbLoading.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                        } else
                            ApiErrorHandler.handleHttpResponse(response, MainActivity.this, MainActivity.this, 8026);
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        call.cancel();
                        pbLoading.setVisibility(View.GONE);
                        // The request failed before a response came back, so the loan page's
                        // switch is turned back to its previous value; the cast assumes page 0 is
                        // a LoanFragment.
                        if (selectedItem == 0) ((LoanFragment) pagerAdapter.getFragment(selectedItem)).setAutoProlongChecked(!autoProlong);
                        Toast.makeText(MainActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Returns true only when a credit contract is present. Otherwise it shows the spinner, starts
     * an order-and-contract check with code 8000 and returns false, so callers keep their current
     * page state.
     */
    boolean hasContract() {
        if (contractOrder != null && contractOrder.getCreditContract() != null)
            return true;
        else {
            pbLoading.setVisibility(View.VISIBLE);
            checkOrderAndContract(this, 8000);
        }

        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBankAccountRequested() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before any of them is touched, and injection must fill repository
        // before confirmQuit can use it.
        ButterKnife.bind(this);
        AppComponentHolder.getComponent().inject(this);

        // The extras have to be read before setupViewPager, which passes userDataResponse and
        // contractOrder to the adapter.
        selectedItem = getIntent().getIntExtra("arg_selected_item", 0);
        userDataResponse = (UserDataResponse) getIntent().getSerializableExtra("user_data");
        contractOrder = (OrderContractResponse.ResultData) getIntent().getSerializableExtra("contract_order");
        // A flat toolbar and the loan title are the defaults, and the branch below changes them
        // for other positions. For example, arg_selected_item 2 raises the toolbar, selects the
        // profile tab, sets the profile title and moves the pager to page 2.
        setToolbarElevated(false);

        tvTitle.setText(getString(R.string.loan));

        setupViewPager();

        if (selectedItem == profilePosition) {
            setToolbarElevated(true);
            bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
            tvTitle.setText(getString(R.string.profile));
            viewPager.setCurrentItem(profilePosition);
        } else if (selectedItem == 1)
            tvTitle.setText(getString(R.string.loyalty));
        else if (selectedItem == 3)
            tvTitle.setText(getString(R.string.notifications));

        // Adds 14 dp of left padding to the title, converted to pixels.
        tvTitle.setPadding(LoanFragment.dpToPx(14, this), 0, 0, 0);

        // Cards are fetched at start only when no list is held and the stored flag says none
        // exist; loadUserCards writes cards_exist.
        boolean cardsExist = preferences.getBoolean("cards_exist", false);
        if (bankCards == null && !cardsExist) {
            loadUserCards(false);
        }

        ivInfo.setOnClickListener(this);

        // A saved position takes precedence over the intent's for the tab highlight below.
        // Position 3 has no branch here.
        if (savedInstanceState != null) selectedItem = savedInstanceState.getInt("arg_selected_item", selectedItem);
        if (selectedItem == 0) bottomNavigationView.setSelectedItemId(R.id.navigation_loan);
        else if (selectedItem == 1) bottomNavigationView.setSelectedItemId(R.id.navigation_loyalty);
        else if (selectedItem == profilePosition) bottomNavigationView.setSelectedItemId(R.id.navigation_profile);

        // Tab taps drive the pager. An item id not listed leaves selectedItem unchanged, and the
        // pager is still set to that value.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_loan:
                    // Without a contract the tap returns true and the pager stays where it is,
                    // while hasContract fetches the contract.
                    if (!hasContract()) return true;

                    selectedItem = 0;
                    break;
                case R.id.navigation_loyalty:
                    selectedItem = 1;
                    break;
                case R.id.navigation_profile:
                    selectedItem = profilePosition;
                    break;
                case R.id.navigation_notification:
                    selectedItem = 3;
                    break;
            }

            // The listener returns false, so the view does not select the item itself; this line
            // checks it instead.
            bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);
            viewPager.setCurrentItem(selectedItem);
            return false;
        });

        handleIntentAction();
    }

    public void reloadCards() {
        loadUserCards(true);
    }

    public void confirmQuit() {
        // showMessageDialog fills dialogBuilder with the question, and the quit button is added to
        // that same builder before the dialog is created.
        super.showMessageDialog(getString(R.string.quit_are_you_sure));
        dialogBuilder.setPositiveButton(getString(R.string.quit), (dialog, which) -> {
            // deleteInstanceId blocks on network I/O, so it runs on its own thread. The rest of
            // the logout does not wait for it, and a failure is only printed.
            new Thread(() -> {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            LoginManager.getInstance().logOut();
            repository.deleteAll();
            // commit writes the cleared preferences synchronously, so no session values remain
            // when the calculator screen starts.
            preferencesEditor.clear().commit();


            Intent intent = new Intent(this, CalculatorActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
            // return to the logged-out screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void showProgress() {
        // pbLoading is null before ButterKnife binds it and after unbinding, so both helpers check
        // it.
        if (pbLoading != null)
            pbLoading.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (pbLoading != null)
            pbLoading.setVisibility(View.INVISIBLE);
    }

    void retryLogin() {
        checkOrderAndContract(this, 8009);
    }

    /**
     * Asks before sending anything. Only OK runs the request, with enable passed through as given.
     */
    public void askEnablePhotoLogin(boolean enable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.cancel();
            showProgress();
            APIInterface api = ApiClient.createApiWithToken(MainActivity.this, getAccessToken());
            // The request runs on the IO scheduler and its result arrives on the main thread,
            // where PhotoLoginObserver can touch views.
            Single<CommonResponse> request = api.enablePhotoLogin(new EnablePhotoLogin(enable))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            PhotoLoginObserver observer = new PhotoLoginObserver(this);
            request.subscribeWith(observer);
            // Kept in disposables so it can be disposed together with the other subscriptions held
            // there.
            disposables.add(observer);

        });
        alertDialogBuilder.setNegativeButton(android.R.string.no, (dialogInterface, i) -> dialogInterface.cancel());
        alertDialogBuilder.setMessage(getString(R.string.would_you_like_to_enable));
        alertDialogBuilder.create().show();
    }

    /**
     * Acts on the action extra only when user data is present. Each branch that starts an activity
     * uses intent i, which carries the user data and, when present, the credit contract.
     */
    void handleIntentAction() {
        if (userDataResponse == null) return;

        Intent i = new Intent(this, LoanOperationActivity.class);
        i.putExtra("user_data", userDataResponse.getResultData());
        if (contractOrder != null)
            i.putExtra("contract_order", contractOrder.getCreditContract());

        String action = getIntent().getStringExtra("action");
        timber.log.Timber.d("handleUpdateAppIntent: %s", action);
        if (action != null) {
            switch (action) {
                case "open__payment":
                    i.putExtra("operation", "operation_repay");
                    startActivity(i);
                    break;
                case "open__additional_credit":
                    // A null or zero additional credit sum leaves nothing to offer, so this action
                    // is ignored.
                    if (userDataResponse.getResultData().getAdditionCreditSumm() == null ||
                            userDataResponse.getResultData().getAdditionCreditSumm() == 0) break;

                    // With both order and contract present, the main screen reopens with code
                    // 8008. Otherwise the operation screen starts with the sum as max_loan. For
                    // example, a sum of 5000 with a contract but no credit order gives max_loan
                    // 5000 plus the formatted contract end date.
                    if (contractOrder != null && contractOrder.getCreditOrder() != null && contractOrder.getCreditContract() != null)
                        openMainScreen(userDataResponse, false, contractOrder, 8008, 0);
                    else {
                        i.putExtra("max_loan", userDataResponse.getResultData().getAdditionCreditSumm());
                        if (contractOrder != null && contractOrder.getCreditContract() != null)
                            i.putExtra("date", DateUtils.formatDate(contractOrder.getCreditContract().getDateEnd()));
                        i.putExtra("operation", "operation_addition_credit");
                        startActivity(i);
                    }
                    break;
                case "open__prolongation":
                    i.putExtra("operation", "operation_prolong");
                    startActivity(i);
                    break;
                case "update_app":
                    showUpdateDialog();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 22 carries edited user data, which reaches the profile page only when that page
        // is current.
        if (resultCode == 22) {
            if (data != null) {
                UserDataResponse.ResultData userData = (UserDataResponse.ResultData) data.getSerializableExtra("user_data");
                Fragment fragment = pagerAdapter.getFragment(selectedItem);
                if (fragment instanceof ProfileFragment)
                    ((ProfileFragment) fragment).setUserData(userData);
            }
        }

        // Result 30 returns from BankCardActivity with the card list it ended with, and that list
        // replaces bankCards.
        if (resultCode == 30 && data != null) bankCards = (ArrayList<CardsResponse.ResultData.BankCards>) data.getSerializableExtra(BankCardActivity.cardsExtra);

        if (229 == resultCode) {
            askEnablePhotoLogin(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the profile and loyalty pages react; onPageSelected hides the icon on the loan and
        // notification pages.
        if (v.getId() == R.id.ivInfo) {
            if (selectedItem == profilePosition) {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            } else if (selectedItem == 1) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.how_get_more_bonuses);
                alertDialogBuilder.setMessage(getString(R.string.loyalty_levels_conditions));
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, idArg) -> dialog.cancel());

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    void setToolbarElevated(boolean enable) {
        // Elevation and StateListAnimator exist from API 21, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (enable) {
                runOnUiThread(() -> ablMain.setElevation(8f));
            } else {
                runOnUiThread(() -> ablMain.setElevation(0f));
                // Replaces the app bar's own state animator with one whose only entry keeps the
                // title's elevation at 0; the empty state set matches every state. As a result the
                // app bar no longer changes its elevation by state.
                StateListAnimator stateListAnimator = new StateListAnimator();
                stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(tvTitle, "elevation", 0));
                ablMain.setStateListAnimator(stateListAnimator);
            }
        }
    }

    /**
     * Keeps the tab, title, info icon and toolbar elevation in step with the page, which requires
     * the menu item order to match the page order.
     */
    @Override
    public void onPageSelected(int position) {
        bottomNavigationView.getMenu().getItem(position).setChecked(true);
        if (position == 0) {
            ivInfo.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.loan));
            // On the loan page without a contract, the toolbar is left as it was and hasContract
            // starts a contract check.
            if (hasContract())
                setToolbarElevated(false);
        } else if (position == 1) {
            tvTitle.setText(getString(R.string.bonus_loyalty_program));
            ivInfo.setVisibility(View.VISIBLE);
            setToolbarElevated(true);
        } else if (position == profilePosition) {
            tvTitle.setText(getString(R.string.profile));
            ivInfo.setVisibility(View.VISIBLE);
            setToolbarElevated(true);
        } else {
            // Any other position, which is 3, is the notifications page.
            tvTitle.setText(R.string.notifications);
            ivInfo.setVisibility(View.GONE);
            setToolbarElevated(true);
        }
    }

    /**
     * Fetches the user's cards. When openCardsScreen is true, a successful response also opens
     * BankCardActivity under request 30 with whatever list is held at that point, even null.
     */
    public void loadUserCards(boolean openCardsScreen) {
        pbLoading.setVisibility(View.VISIBLE);
        ApiClient.createApiWithToken(this, getAccessToken()).getUserCards(new GetUserCardsRequest(true))
                .enqueue(new Callback<CardsResponse>() {
                    @Override
                    public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                        pbLoading.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            CardsResponse cardsResponse = response.body();
                            if (cardsResponse != null && cardsResponse.getResultData() != null &&
                                    cardsResponse.getResultData().getBankCards() != null) {
                                MainActivity.this.bankCards = cardsResponse.getResultData().getBankCards();
                                // Records whether at least one card exists. An empty list stores
                                // false, which makes onCreate fetch again next time.
                                preferencesEditor.putBoolean("cards_exist", (bankCards != null && bankCards.size() > 0)).commit();
                            }

                            // The profile page's card indicator follows the list whenever that
                            // page is current and built; a later one reads cards_exist.
                            if (selectedItem == profilePosition && pagerAdapter.getFragment(selectedItem) != null) {
                                ProfileFragment profileFragment = (ProfileFragment) pagerAdapter.getFragment(selectedItem);
                                profileFragment.setCardsIndicator((bankCards != null && bankCards.size() > 0));
                            }

                            if (openCardsScreen) {
                                Intent intent = new Intent(MainActivity.this, BankCardActivity.class);
                                intent.putExtra(BankCardActivity.cardsExtra, MainActivity.this.bankCards);
                                startActivityForResult(intent, 30);
                            }
                        } else
                            ApiErrorHandler.handleHttpResponse(response, MainActivity.this, MainActivity.this, 8025);
                    }

                    @Override
                    public void onFailure(Call<CardsResponse> call, Throwable t) {
                        call.cancel();
                        pbLoading.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onApiError(ErrorInfo errInfo, int operationCode) {
        // After the parent's handling, a 401 opens the login dialog and passes the failed
        // operation code along.
        super.onApiError(errInfo, operationCode);
        pbLoading.setVisibility(View.INVISIBLE);
        if (errInfo.getCode() == 401) {
            startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, operationCode);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    /**
     * Only code 8009 from retryLogin updates state here; other codes, including 8000 from
     * hasContract, leave contractOrder as it is. The new contract goes to the loan page when that
     * page is current.
     */
    @Override
    public void onContractLoaded(OrderContractResponse.ResultData resultData, int operationCode) {
        if (8009 == operationCode) {
            this.contractOrder = resultData;
            if (selectedItem == 0) {
                LoanFragment loanFragment = (LoanFragment) pagerAdapter.getFragment(selectedItem);
                loanFragment.updateContract(contractOrder);
            }
        }
    }

    /**
     * Handles requests from page fragments, keyed by operation_name; a missing or unknown name
     * does nothing.
     */
    @Override
    public void onOperation(Bundle data) {
        switch (data.getString("operation_name", "")){
            case "operation_auto_prolong":
                autoProlong = data.getBoolean("auto_prolong");
                // The message depends on which way the switch changed, and either way OK sends the
                // change through prolongLoan.
                if (autoProlong) super.showMessageDialog(getString(R.string.auto_prolong_sure));
                else super.showMessageDialog(getString(R.string.auto_prolong_disable));
                dialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, id) -> prolongLoan());

                dialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, id) -> {
                    dialog.dismiss();
                    // Cancelling turns the loan page's switch back to its previous value.
                    if (selectedItem == 0){
                        LoanFragment loanFragment = (LoanFragment) pagerAdapter.getFragment(selectedItem);
                        loanFragment.setAutoProlongChecked(!autoProlong);
                    }
                });

                // create alert dialog
                dialog = dialogBuilder.create();
                dialog.show();
                // Back and outside taps cannot close the dialog, so the choice always goes through
                // one of the two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;
            case "operation_refresh_loan":
                retryLogin();
                break;
            case "operation_show_additional_loan_status":
                openMainScreen(userDataResponse, false, contractOrder, 8008, 0);
                break;
        }
    }

    /**
     * Stores the face data and reruns cameraTask so the camera login can start now that the data
     * is known.
     */
    public void setFaceId(SeparateUserDataResponse.ResultData.FaceId faceId) {
        this.faceId = faceId;
        cameraTask();
    }

}
