/*
 * Drives the screens that follow a credit application. On creation it reads a serialized contract
 * snapshot from the intent and shows the fragment that matches the order's status code, or a
 * waiting fragment. Fragments report back through the listener methods, which re-check the order,
 * refresh the waiting screen, retry a card request or finish. The activity also hosts tools its
 * fragments need: a background read of device contacts into a picker, and a camera or gallery
 * photo that is cropped square and handed to the scan fragment. Results are routed to whichever
 * fragment currently sits in R.id.container, found by an instanceof check, so a result that
 * arrives while another fragment is shown is dropped.
 */
package com.calvivel.bistrozaim.result.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.RestorePasswordActivity;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.AddCardRequest;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.callbacks.ActionCallback;
import com.calvivel.bistrozaim.model.ContactEntry;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.helpers.FilePathUtils;
import com.calvivel.bistrozaim.helpers.IdGenerator;
import com.calvivel.bistrozaim.result.fragment.ChangeCardFragment;
import com.calvivel.bistrozaim.result.fragment.ConfirmedCashFragment;
import com.calvivel.bistrozaim.result.fragment.ContactPersonFragment;
import com.calvivel.bistrozaim.result.fragment.CounterOfferFragment;
import com.calvivel.bistrozaim.result.fragment.DeclineFragment;
import com.calvivel.bistrozaim.result.fragment.InnFragment;
import com.calvivel.bistrozaim.result.fragment.LoanPassportFragment;
import com.calvivel.bistrozaim.result.fragment.PassportFragment;
import com.calvivel.bistrozaim.result.fragment.ResultScanDocumentFragment;
import com.calvivel.bistrozaim.result.fragment.SmsConfirmResultFragment;
import com.calvivel.bistrozaim.result.fragment.WaitingForResultFragment;
import com.calvivel.bistrozaim.ui.searchSpinner.SpinnerDialog;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialog, dialogBuilder, setupToolbar, startLogin, getAccessToken and checkOrderAndContract
 * members used here are inherited, not declared in this class.
 */
public class WaitingForResultActivity extends LoginActivity implements ActivityActionListener, ActionCallback, EasyPermissions.PermissionCallbacks, OperationListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    Toolbar toolbar;
    ProgressBar pbLoading;
    FrameLayout container;
    ImageView ivInfo;
    /**
     * Latest order snapshot; it comes from the intent at creation and is replaced in
     * onContractLoaded.
     */
    OrderContractResponse.ResultData contractData;
    /**
     * Contacts cache, written by the background thread; a non-empty list is reused instead of
     * querying again.
     */
    ArrayList<ContactEntry> contacts;
    /**
     * First the crop destination, then replaced by the cropped output that is passed to the scan
     * fragment.
     */
    private Uri imageUri;
    /**
     * Generated name of the crop destination file; it travels with the cropped uri to the scan
     * fragment.
     */
    private String imageFileName;
    /**
     * MediaStore entry the camera writes into; it becomes the crop source when request 125
     * returns.
     */
    public Uri cameraImageUri;
    /**
     * Reference received with result code 29 and sent in the add-card request.
     */
    private String orderReference;
    /**
     * When true, an unsuccessful add-card HTTP response is not passed to ApiErrorHandler.
     */
    boolean fromBackPressed;


    /**
     * With READ_CONTACTS granted, shows the cached contacts at once or reads them on a new thread.
     * Otherwise it asks for the permission under code 126, and the annotation re-runs this method
     * once it is granted.
     */
    @AfterPermissionGranted(126)
    private void getContactList() {
        if (!hasContactsPermission())
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), 126, Manifest.permission.READ_CONTACTS);
        else {
            // An empty cache counts as not loaded, so the contacts are queried again.
            if (contacts != null && contacts.size() > 0) {
                showContactPicker(contacts);
                hideLoading();
                return;
            }

            // Queries run off the main thread, and the picker is shown back on the UI thread
            // through runOnUiThread.
            Thread contactsThread = new Thread(() -> {

                ContentResolver cr = getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null);
                // The list is replaced each time the read runs, so entries from an earlier read
                // are not duplicated.
                contacts = new ArrayList<>();
                // A null cursor or zero rows leaves the list empty, and an empty picker still
                // opens.
                if ((cur != null ? cur.getCount() : 0) > 0) {
                    // An exception anywhere in the loop ends the read, but the entries added so
                    // far are kept and shown.
                    try {
                        while (cur != null && cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String fullname = cur.getString(cur.getColumnIndex(
                                    "display_name"));

                            String nameWhere = "mimetype = ? AND contact_id = ?";
                            // Selects this contact's structured-name rows; DATA2, DATA3 and DATA5
                            // hold the given, family and middle names.
                            String[] nameParams = new String[]{"vnd.android.cursor.item/name", id};
                            String nameOrder = ContactsContract.Data.DATA2;
                            // Falls back to the display name when no structured name row exists
                            String firstName = fullname;
                            String lastName = "";
                            String midName = "";
                            Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, nameWhere, nameParams, nameOrder);
                            // If a contact has several name rows, the values from the last row are
                            // kept.
                            while (nameCur.moveToNext()) {
                                firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
                                lastName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
                                midName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA5));

                            }
                            nameCur.close();
                            // Only contacts flagged with a phone get entries, one per number, so a
                            // contact with two numbers appears twice under the same name.
                            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                while (pCur.moveToNext()) {
                                    String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    contacts.add(new ContactEntry(phone, firstName, lastName, midName));
                                }
                                pCur.close();
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
                if (cur != null) {
                    cur.close();
                }

                runOnUiThread(() -> {
                    hideLoading();
                    showContactPicker(contacts);
                });

            });
            contactsThread.start();
        }

    }

    private boolean hasContactsPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Maps the credit order's status code to the fragment for that step and shows it, for example
     * 140 shows PassportFragment for the order number. Codes 210 and unknown codes return early,
     * because their helpers show the fragment themselves and skip it when it is already displayed.
     */
    void showStepForStatus(OrderContractResponse.ResultData data) {
        Fragment fragment;
        switch (data.getCreditOrder().getStatusCode()) {
            case 120:
                // This extra key must match the launcher's key character for character, or
                // additionalData is null.
                String additionalData = getIntent().getStringExtra("additioonal_loan_descr");
                setupToolbar(toolbar,getString(R.string.confirm_order));
                fragment = SmsConfirmResultFragment.newInstance(data.getCreditOrder().getOrderNumber(), additionalData);
                // At this step the info icon becomes a download button, which works only while
                // SmsConfirmResultFragment is the shown fragment.
                ivInfo.setVisibility(View.VISIBLE);
                ivInfo.setImageResource(R.drawable.ic_file_download_black_24dp);
                ivInfo.setOnClickListener(view -> {
                    Fragment shownFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if(shownFragment instanceof SmsConfirmResultFragment) {
                        SmsConfirmResultFragment confirmResultFragment = (SmsConfirmResultFragment) shownFragment;
                        confirmResultFragment.downloadDocument();
                    }
                });
                break;


            case 130:
                fragment = InnFragment.newInstance(data.getCreditOrder().getOrderNumber());
                break;

            case 140:
                fragment = PassportFragment.newInstance(data.getCreditOrder().getOrderNumber());
                break;

            case 150:
            {
                // Document type defaults to 1 when no required files are listed; otherwise only
                // the first required file's type is used.
                int documentCode = 1;
                if (data.getCreditOrder().getRequiredFiles().size() > 0) {
                    documentCode = data.getCreditOrder().getRequiredFiles().get(0).getDocumentTypeCode();
                }
                fragment = ResultScanDocumentFragment.newInstance(data.getCreditOrder().getOrderNumber(), documentCode);
            }
            break;

            case 160:
                fragment = ContactPersonFragment.newInstance();
                break;

            case 170:
                fragment = CounterOfferFragment.newInstanceForOrder(data.getCreditOrder().getOrderNumber(), data.getCreditOrder());
                break;

            case 180:

                fragment = ChangeCardFragment.newInstance(data.getCreditOrder().getOrderNumber());
                break;

            case 190:
                // The block-day count goes with the for-sale flag to the decline screen.
                int blockDays = data.getBlockDays();

                fragment = DeclineFragment.newInstanceForSale(data.getCreditOrder().isForSale(),blockDays);
                break;

            case 210:

                showLoanPassport(data.getCreditOrder().getOrderNumber());
                return;



            case 185:

                String from, until;
                // Times from the first delivery unit are reformatted from the server pattern
                // dd.MM.yyyy'T'HH:mm:ss to HH.mm, so only hour and minute remain, for example
                // 09.30, before being placed into the working-time string.
                from = DateUtils.reformatDate(data.getCreditOrder().getDeliveryUnit().get(0).getTimeBegin(), "dd.MM.yyyy'T'HH:mm:ss", "HH.mm");
                until = DateUtils.reformatDate(data.getCreditOrder().getDeliveryUnit().get(0).getTimeEnd(), "dd.MM.yyyy'T'HH:mm:ss", "HH.mm");

                String wTime = String.format(getString(R.string.working_time), from, until);
                fragment = ConfirmedCashFragment.newInstance(data.getCreditOrder().getOrderNumber(), data.getCreditOrder().getSumm()+"",
                        data.getCreditOrder().getDeliveryUnit().get(0).getAddress(),
                        data.getCreditOrder().getDeliveryUnit().get(0).getLatitude(),
                        data.getCreditOrder().getDeliveryUnit().get(0).getLongitude(), wTime);
                break;

            default:
                showWaitingFragment();
                return;

        }
        showFragment(fragment);
    }

    /**
     * Needs both camera and storage permission; without them it requests both under code 123, and
     * the method re-runs once all are granted. It creates an empty MediaStore image so the camera
     * writes full-size output there, then starts capture under request 125 only if some app can
     * handle it.
     */
    @Override
    @AfterPermissionGranted(123)
    public void cameraTask() {
        if (!(hasCameraPermission() && hasStoragePermission())) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 123, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, 125);
            }
        }
    }

    /**
     * Does nothing when the loan passport is already in the container, so repeated status checks
     * do not recreate it.
     */
    void showLoanPassport(String orderUid) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof LoanPassportFragment) {
            return;
        }
        showFragment(LoanPassportFragment.newInstance(orderUid));
    }

    @Override
    public void onRestorePasswordRequested() {
        // The inherited login dialog is hidden before leaving for password restore.
        dialog.hide();
        Intent intent = new Intent(this, RestorePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onContactsRequested() {
        getContactList();
    }

    /**
     * Shows progress and posts an add-card request for orderReference with the current token. On
     * result code 1 it asks a shown ChangeCardFragment to reload its cards. An HTTP error goes to
     * ApiErrorHandler with method code 1007, the code that onStepCompleted maps back to this
     * method.
     */
    void submitAddCard() {

        pbLoading.setVisibility(View.VISIBLE);
        Call<CardsResponse> call = ApiClient.createApiWithToken(this, getAccessToken()).addCard(new AddCardRequest(orderReference));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                pbLoading.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    if (response.body().getResultCode() == 1) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if(fragment instanceof ChangeCardFragment) {
                            ChangeCardFragment changeCardFragment = (ChangeCardFragment) fragment;
                            changeCardFragment.loadUserCards();
                        }
                    }
                } else if (!fromBackPressed) {
                    ApiErrorHandler.handleHttpResponse(response, WaitingForResultActivity.this, WaitingForResultActivity.this, 1007);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                // A connection failure only shows a toast; the request is not retried here.
                call.cancel();
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(WaitingForResultActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void hideLoading() {

        pbLoading.setVisibility(View.INVISIBLE);

    }

    /**
     * Guards cropping: startCrop does nothing unless external storage reports MEDIA_MOUNTED.
     */
    public boolean isExternalStorageMounted() {
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    /**
     * The camera (125) and gallery (1) requests both start a crop into a fresh app file, and
     * UCrop's request code delivers the cropped uri to the scan fragment. Separately, any result
     * whose resultCode is 29 starts an add-card request, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 125) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {

                // A fresh id per photo gives each crop its own destination file, for example
                // "<id>.jpeg".
                imageFileName = IdGenerator.generateId() + ".jpeg";
                imageUri = FilePathUtils.getAppFileUri(this, imageFileName);
                startCrop(cameraImageUri, imageUri);
            }

        }
        else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picked uri is only checked for null; the crop reads data.getData() again,
                // and imageUri is overwritten with the destination.
                imageUri = data.getData();
                if (imageUri != null) {
                    imageFileName = IdGenerator.generateId() + ".jpeg";
                    imageUri = FilePathUtils.getAppFileUri(this, imageFileName);
                    startCrop(data.getData(), imageUri);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped output is delivered only if ResultScanDocumentFragment is still the
                // visible fragment.
                imageUri = UCrop.getOutput(data);
                if (imageUri != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if(fragment instanceof ResultScanDocumentFragment) {
                        ResultScanDocumentFragment scanDocumentFragment =  (ResultScanDocumentFragment) fragment;
                        scanDocumentFragment.setImageUri(imageUri, imageFileName);
                    }
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
            } else {

                // A cancelled crop also lands here; with a null intent nothing is shown.
                handleCropError(data);
            }
        }

        // This check runs after the request-code branches. data must carry orderReference, and
        // from_back_pressed defaults to false when absent.
        if (resultCode == 29) {
            orderReference = data.getStringExtra("orderReference");
            fromBackPressed = data.getBooleanExtra("from_back_pressed", false);
            submitAddCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_result);
        ButterKnife.bind(this);
        setupToolbar(toolbar,getString(R.string.waiting_for_result));
        contractData = (OrderContractResponse.ResultData) getIntent().getSerializableExtra("contract_data");
        if(null != contractData && null != contractData.getCreditOrder()) {
            showStepForStatus(contractData);

        } else {
            showWaitingFragment();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Requires storage permission, requested under code 124 and re-run when granted. It opens a
     * chooser for any openable image, and the result comes back under request 1.
     */
    @AfterPermissionGranted(124)
    public void pickFromGallery() {
        if (hasStoragePermission()) {
            Intent intent = new Intent();
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Launching the Intent
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_storage_rationale), 124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Called by onOperation for codes 22 to 26; it does nothing if the waiting fragment is already
     * shown.
     */
    public void refreshWaitingFragment() {
        showWaitingFragment();

    }

    /**
     * The tapped item is matched by its label text, not its index, and the builder is stored in
     * the inherited dialogBuilder field.
     */
    public void showPhotoChooser() {
        final CharSequence[] items = {getString(R.string.take_a_photo), getString(R.string.choose_from_gallery)};
        dialogBuilder = new AlertDialog.Builder(WaitingForResultActivity.this);
        dialogBuilder.setTitle(R.string.adding_photo);

        dialogBuilder.setItems(items, (dialog, item) -> {
            if (items[item].equals(getString(R.string.take_a_photo))) {
                cameraTask();

            } else if (items[item].equals(getString(R.string.choose_from_gallery))) {
                pickFromGallery();

            }
        });
        dialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        dialogBuilder.show();
    }

    public void showLoading() {

        pbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Skips replacing the fragment when the waiting fragment is already shown, so a refresh does
     * not recreate it.
     */
    void showWaitingFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof WaitingForResultFragment) {
            return;
        }
        showFragment(WaitingForResultFragment.newInstance());
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the real work is re-run through the @AfterPermissionGranted methods.
        timber.log.Timber.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * Fixes the crop box to a 1:1 square.
     */
    private UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(1, 1);
    }

    /**
     * A null result intent shows nothing; otherwise UCrop's error message is shown, or a generic
     * message when there is none.
     */
    private void handleCropError(Intent result) {
        if (result != null) {
            final Throwable cropError = UCrop.getError(result);
            if (cropError != null) {
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each step code is tested on its own: 1005 hides progress, 8000 re-checks the order and
     * contract, and 1007 retries the add-card request. Other codes are ignored.
     */
    @Override
    public void onStepCompleted(int step) {
        if (1005 == step) {
            pbLoading.setVisibility(View.INVISIBLE);
        }
        if (8000 == step) {
            checkOrderAndContract(this,step);
        }
        if(1007 == step) {
            submitAddCard();
        }
    }

    @Override
    public void onContractLoaded(OrderContractResponse.ResultData data, int status) {
        // Stores the new snapshot and then switches to the fragment for its status.
        contractData = data;
        showStepForStatus(data);
    }

    @Override
    public void onAction() {

        // Shows progress before re-checking the order with step code 8000, the same check that
        // onStepCompleted(8000) runs.
        pbLoading.setVisibility(View.VISIBLE);
        checkOrderAndContract(this,8000);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        timber.log.Timber.d("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog_))
                    .setRationale(getString(R.string.rationale_ask_again_))
                    .build()
                    .show();
        }
    }

    /**
     * The result comes back to onActivityResult under UCrop.REQUEST_CROP; when storage is not
     * mounted no crop starts and no result arrives.
     */
    private void startCrop(Uri uri, Uri destinationUri) {
        if (isExternalStorageMounted()) {
            UCrop uCrop = UCrop.of(uri, destinationUri);
            uCrop = applyAspectRatio(uCrop);
            uCrop = configureCrop(uCrop);
            uCrop.start(this);
        }
    }

    private UCrop configureCrop(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // Maximum quality together with the JPEG format matches the .jpeg destination names.
        options.setCompressionQuality(100);
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarTitle(getString(R.string.edit_a_photo));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return uCrop.withOptions(options);
    }

    @Override
    public void onApiError(ErrorInfo info, int methodCode) {
        // Hides progress and shows a credentials message for codes 301 and 400. It then opens the
        // login dialog with methodCode unless a dialog is already showing.
        pbLoading.setVisibility(View.INVISIBLE);
        if(info.getCode() == 301 || info.getCode() == 400) {
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        if(dialog != null && dialog.isShowing()) {

        } else {
            startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, methodCode);
        }
    }

    /**
     * Each label joins the non-empty first, last and middle name and phone, each with a leading
     * space, so labels start with a space.
     */
    void showContactPicker(ArrayList<ContactEntry> contacts) {

        // Labels are added one per entry in the same order as contacts, so a picker position
        // indexes the matching ContactEntry.
        ArrayList<String> contactNames = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {

            String name = "";
            if (contacts.get(i).getFirstName() != null && !contacts.get(i).getFirstName().isEmpty()) {
                name += " " + contacts.get(i).getFirstName();
            }
            if (contacts.get(i).getLastName() != null && !contacts.get(i).getLastName().isEmpty()) {
                name += " " + contacts.get(i).getLastName();
            }

            if (contacts.get(i).getMiddleName() != null && !contacts.get(i).getMiddleName().isEmpty()) {
                name += " " + contacts.get(i).getMiddleName();
            }

            if (contacts.get(i).getPhone() != null && !contacts.get(i).getPhone().isEmpty()) {
                name += " " + contacts.get(i).getPhone();
            }

            contactNames.add(name);
        }

        SpinnerDialog spinnerDialog = new SpinnerDialog(this, contactNames, getString(R.string.choose_contact));
        // The chosen entry reaches ContactPersonFragment only if that fragment is the one shown.
        spinnerDialog.setListener((item, position, name) -> {


            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment instanceof ContactPersonFragment) {
                ContactPersonFragment contactPerson = (ContactPersonFragment) fragment;
                contactPerson.fillFromContact(contacts.get(position));
            }
        });
        spinnerDialog.showDialog(null);

    }

    @Override
    public void onOperation(Bundle bundle) {
        // Operations 22 to 26 refresh the waiting screen and 1 closes the activity. Any other
        // value, including a missing key read as 0, does nothing.
        int operation = bundle.getInt("operation");
        switch (operation) {
            case 22:
            case 23:
            case 25:
            case 24:
            case 26:
                refreshWaitingFragment();
                break;
            case 1:
                finish();
                break;
        }
    }
}
