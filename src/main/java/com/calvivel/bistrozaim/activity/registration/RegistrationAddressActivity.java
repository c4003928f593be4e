/*
 * Collects a registration address and, unless the checkbox marks it as the same, a separate
 * residential address, then sends both to the server in one request. Region, city and street are
 * picked from lists fetched in a cascade: choosing a region loads its cities, and choosing a city
 * loads its streets. Each list is held as code–name pairs; the names feed a SpinnerDialog, and on
 * submit the chosen text is mapped back to a code. Region and city lists are cached in preferences
 * and refetched after seven days. The Rx validators and the checkbox set isRegistrationFilled and
 * isResidentialFilled, which decide when the Next button is enabled.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.request.AddressDataRequest;
import com.calvivel.bistrozaim.api.request.CityRequest;
import com.calvivel.bistrozaim.api.request.RegionRequest;
import com.calvivel.bistrozaim.api.request.StreetRequest;
import com.calvivel.bistrozaim.api.response.CityResponse;
import com.calvivel.bistrozaim.api.response.RegionsResponse;
import com.calvivel.bistrozaim.api.response.StreetResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.helpers.PreferenceListStore;
import com.calvivel.bistrozaim.validation2.FormValidator;
import com.calvivel.bistrozaim.ui.searchSpinner.SpinnerDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on preferences, preferencesEditor, disposables, actionButton, getAccessToken,
 * setupToolbar, handleActionIntent, findSelectedId and the enable/disable button helpers, none of
 * which are declared here.
 */
public class RegistrationAddressActivity extends LoginActivity {

    /**
     * Code–name pairs. One region list serves both addresses, while cities and streets each have a
     * registration list and a residential list, so the two addresses can lie in different places.
     */
    ArrayList<Pair<Integer, String>> regions = new ArrayList<>();
    ArrayList<Pair<Integer, String>> cities = new ArrayList<>();
    ArrayList<Pair<Integer, String>> residentialCities = new ArrayList<>();
    ArrayList<Pair<Integer, String>> streets = new ArrayList<>();
    ArrayList<Pair<Integer, String>> residentialStreets = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.etFlat)
    EditText etFlat;
    @BindView(R.id.etHouse)
    EditText etHouse;
    @BindView(R.id.etRegion)
    EditText etRegion;
    @BindView(R.id.etCity)
    EditText etCity;
    @BindView(R.id.etStreet)
    EditText etStreet;
    @BindView(R.id.etBuilding)
    EditText etBuilding;

    @BindView(R.id.etFlat2)
    EditText etFlat2;
    @BindView(R.id.etHouse2)
    EditText etHouse2;
    @BindView(R.id.etRegion2)
    EditText etRegion2;
    @BindView(R.id.etCity2)
    EditText etCity2;
    @BindView(R.id.etStreet2)
    EditText etStreet2;
    @BindView(R.id.etBuilding2)
    EditText etBuilding2;

    @BindView(R.id.tilRegion)
    TextInputLayout tilRegion;
    @BindView(R.id.tilCity)
    TextInputLayout tilCity;
    @BindView(R.id.tilStreet)
    TextInputLayout tilStreet;
    @BindView(R.id.tilHouse)
    TextInputLayout tilHouse;
    @BindView(R.id.tilPostCode)
    TextInputLayout tilPostCode;

    @BindView(R.id.tilRegion2)
    TextInputLayout tilRegion2;
    @BindView(R.id.tilCity2)
    TextInputLayout tilCity2;
    @BindView(R.id.tilStreet2)
    TextInputLayout tilStreet2;
    @BindView(R.id.tilHouse2)
    TextInputLayout tilHouse2;
    @BindView(R.id.tilPostCode2)
    TextInputLayout tilPostCode2;

    @BindView(R.id.etPostCode)
    EditText etPostCode;
    @BindView(R.id.etPostCode2)
    EditText etPostCode2;

    @BindView(R.id.cbAddressIsSame)
    CheckBox cbAddressIsSame;

    @BindView(R.id.llRealAddress)
    LinearLayout llRealAddress;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Saved answers passed in by the caller, or null. When present, they drive the pre-filling of
     * text fields and the preselection of list entries.
     */
    UserDataResponse.ResultData userData;
    SpinnerDialog regionSpinner;
    SpinnerDialog citySpinner;
    SpinnerDialog streetSpinner;

    /**
     * Set once in onCreate. selectRegion reads it to bypass the cached city lists as well as the
     * region list.
     */
    boolean isCacheExpired;

    /**
     * Whether each address block currently passes validation. The checkbox listener, both
     * validation subscribers and fillStreets combine them to decide whether the button may be
     * enabled.
     */
    boolean isRegistrationFilled;
    boolean isResidentialFilled;

    /**
     * Built in the same order as the matching pair lists, so position n in a SpinnerDialog names
     * the pair at index n.
     */
    ArrayList<String> cityNames;
    ArrayList<String> residentialCityNames;
    ArrayList<String> streetNames;
    ArrayList<String> residentialStreetNames;

    /**
     * Binds views, wires the submit button, the checkbox and the validators, then loads regions
     * from cache or server and pre-fills fields from userData. The validators are subscribed
     * before the pre-fill, so the setText calls below run through them and update the filled
     * flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_address);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.address_data));
        // user_data may be absent, so later reads check userData for null first.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        handleActionIntent(getIntent());

        actionButton = findViewById(R.id.btnNext);
        // Builds a single AddressDataRequest from the current form. Region, city and street codes
        // come from findSelectedId, which matches the field text against the pair list. Free-text
        // fields are sent as typed.
        actionButton.setOnClickListener(v -> {
            pbLoading.setVisibility(View.VISIBLE);

            // The residential region is also looked up in regions, since both addresses share one
            // region list.
            int regionCode = findSelectedId(regions, etRegion);
            int cityCode = findSelectedId(cities, etCity);
            int streetCode = findSelectedId(streets, etStreet);
            String house = etHouse.getText().toString();
            String building = etBuilding.getText().toString();
            String flat = etFlat.getText().toString();
            String postCode = etPostCode.getText().toString();
            boolean isAddressSame = cbAddressIsSame.isChecked();

            APIInterface apiInterface = ApiClient.
                    createApiWithToken(this, getAccessToken());
            AddressDataRequest    addressDataRequest = new AddressDataRequest();

            addressDataRequest.setAddressRegistrationRegionCode(
                    regionCode
            );

            addressDataRequest.setAddressRegistrationCityCode(
                    cityCode
            );

            addressDataRequest.setAddressRegistrationStreetCode(
                    streetCode
            );

            addressDataRequest.setAddressRegistrationHouseNumber(
                    house
            );

            addressDataRequest.setAddressRegistrationCorpsNumber(
                    building
            );

            addressDataRequest.setAddressRegistrationApartmentNumber(
                    flat
            );

            addressDataRequest.setAddressRegistrationIndex(
                    postCode
            );

            addressDataRequest.setAddressRegistrationEqualRegistrationResidential(
                    isAddressSame
            );

            // Residential fields are only set when the box is unchecked. Otherwise the request
            // carries just the registration data plus the equal-address flag.
            if (!cbAddressIsSame.isChecked()) {
                int regionCode2 = findSelectedId(regions, etRegion2);
                int cityCode2 = findSelectedId(residentialCities, etCity2);
                int streetCode2 = findSelectedId(residentialStreets, etStreet2);
                String house2 = etHouse2.getText().toString();
                String building2 = etBuilding2.getText().toString();
                String flat2 = etFlat2.getText().toString();
                String postCode2 = etPostCode2.getText().toString();
                addressDataRequest.setAddressResidentialRegionCode(
                        regionCode2
                );

                addressDataRequest.setAddressResidentialCityCode(
                        cityCode2
                );

                addressDataRequest.setAddressResidentialStreetCode(
                        streetCode2
                );

                addressDataRequest.setAddressResidentialHouseNumber(
                        house2
                );

                addressDataRequest.setAddressResidentialCorpsNumber(
                        building2
                );

                addressDataRequest.setAddressResidentialApartmentNumber(
                        flat2
                );

                addressDataRequest.setAddressResidentialIndex(
                        postCode2
                );
            }
            // Disabling before enqueueing keeps a second tap from sending another request while
            // this one is pending.
            disableButton();
            // The callback gets only the registration values and the same-address flag, not the
            // residential ones.
            apiInterface.registerAddress(addressDataRequest).
                    enqueue(new AddressRegistrationCallback(this, regionCode, cityCode, streetCode, house, building, flat, postCode, isAddressSame));

        });

        // Hides the residential block and disables the button first, then re-enables by rule.
        // Checked: enabled if registration is valid. Unchecked: enabled only if both blocks are
        // valid, and the block is shown again.
        cbAddressIsSame.setOnCheckedChangeListener((buttonView, isChecked) -> {
            llRealAddress.setVisibility(View.GONE);
            disableButton();
            if (isRegistrationFilled && isChecked) {
                enableButton();
            }
            if (!isChecked) {

                if (isRegistrationFilled && isResidentialFilled) {
                    enableButton();
                }
                llRealAddress.setVisibility(View.VISIBLE);
            }
        });


        // Region, city and street use the length pattern, and house uses its own pattern. Each
        // observable emits whether its field is currently valid.
        Observable<Boolean> regionValidation = FormValidator.watchFieldTrimmed(etRegion, tilRegion,  getString(R.string.not_choose_region), FormValidator.maxLengthPattern);
        Observable<Boolean> cityValidation = FormValidator.watchFieldTrimmed(etCity, tilCity, getString(R.string.not_choose_city), FormValidator.maxLengthPattern);
        Observable<Boolean> streetValidation = FormValidator.watchFieldTrimmed(etStreet, tilStreet, getString(R.string.not_choose_street), FormValidator.maxLengthPattern);
        Observable<Boolean> houseValidation = FormValidator.watchFieldTrimmed(etHouse, tilHouse,  getString(R.string.not_choose_home), FormValidator.houseNumberPattern);

        // The registration subscriber enables the button while the box is checked, or while it is
        // unchecked and the residential address is filled too, as the checkbox listener does.
        disposables.add(Observable.combineLatest(regionValidation, cityValidation, streetValidation, houseValidation, (regionValid, cityValid, streetValid, houseValid) -> regionValid && cityValid && streetValid && houseValid)
                .distinctUntilChanged()
                .subscribe(allValid -> {
                    disableButton();
                    isRegistrationFilled = allValid;

                    if (isRegistrationFilled && (cbAddressIsSame.isChecked() || isResidentialFilled)) {
                        enableButton();
                    }
                }));

        Observable<Boolean> residentialRegionValidation = FormValidator.watchFieldTrimmed(etRegion2, tilRegion2,  getString(R.string.not_choose_region), FormValidator.maxLengthPattern);
        Observable<Boolean> residentialCityValidation = FormValidator.watchFieldTrimmed(etCity2, tilCity2, getString(R.string.not_choose_city), FormValidator.maxLengthPattern);
        Observable<Boolean> residentialStreetValidation = FormValidator.watchFieldTrimmed(etStreet2, tilStreet2, getString(R.string.not_choose_street), FormValidator.maxLengthPattern);
        Observable<Boolean> residentialHouseValidation = FormValidator.watchFieldTrimmed(etHouse2, tilHouse2,  getString(R.string.not_choose_home), FormValidator.houseNumberPattern);

        // Mirrors the registration combiner for the residential block, with the same four
        // patterns.
        disposables.add(Observable.combineLatest(residentialRegionValidation, residentialCityValidation, residentialStreetValidation, residentialHouseValidation, (regionValid, cityValid, streetValid, houseValid) -> regionValid && cityValid && streetValid && houseValid)
                .distinctUntilChanged()
                .subscribe(allValid -> {
                    // While the box is checked, residential validity changes are ignored and
                    // isResidentialFilled keeps its last value. This matters if the box is
                    // unchecked later.
                    if (!cbAddressIsSame.isChecked()) {
                        isResidentialFilled = false;
                        disableButton();
                        if (allValid)
                        {
                            isResidentialFilled = true;
                            if (isRegistrationFilled) enableButton();
                        }
                    }

                }));

        // Post codes only show or clear an error; they take no part in enabling the button.
        // Clearing first removes a stale error once the value becomes valid.
        Observable<Boolean> postCodeValidation = FormValidator.watchFieldTrimmed(etPostCode, tilPostCode, getString(R.string.not_valid_post_code), FormValidator.fiveDigitsPattern);
        disposables.add(postCodeValidation.subscribe(isValid -> {
            tilPostCode.setError(null);
            tilPostCode.setErrorEnabled(false);
            if (!isValid) {
                tilPostCode.setErrorEnabled(true);
                tilPostCode.setError(getString(R.string.not_valid_post_code));
            }
        }));


        Observable<Boolean> residentialPostCodeValidation = FormValidator.watchFieldTrimmed(etPostCode2, tilPostCode2, getString(R.string.not_valid_post_code), FormValidator.fiveDigitsPattern);
        disposables.add(residentialPostCodeValidation.subscribe(isValid -> {
            tilPostCode2.setError(null);
            tilPostCode2.setErrorEnabled(false);
            if (!isValid) {
                tilPostCode2.setErrorEnabled(true);
                tilPostCode2.setError(getString(R.string.not_valid_post_code));
            }
        }));

        // Days since the region list was last fetched. Example: a fetch 8 days ago gives
        // 691,200,000 ms / 86,400,000 = 8, which is expired. A missing key defaults to 0, giving a
        // huge day count and forcing a fetch.
        long previousLogin = preferences.getLong("last_checked_millis", 0);
        long difference = System.currentTimeMillis() - previousLogin;
        int days = (int) (difference / (1000 * 60 * 60 * 24));

        // Preselection of regions, cities and streets happens only when saved data has a
        // registration region code.
        boolean isAddressFilled = userData != null && userData.getAddressRegistrationRegionCode() != null;
        // cached region and city lists are reloaded from the server once a week
        isCacheExpired = days >= 7;

        // A null result means nothing is cached under this key. The list is then fetched instead
        // of filled from preferences.
        List<RegionsResponse.ResultData> regionResultList = PreferenceListStore.loadRegions(preferences, "pref_regions");

        if (isCacheExpired || regionResultList == null) {
            loadRegions(isAddressFilled);
        } else {
            // fillRegions appends to regions, so it is reset here to avoid duplicate entries.
            regions = new ArrayList<>();

            fillRegions(isAddressFilled, regionResultList);
        }

        // Pre-fill runs only when a registration house number was saved. Both filled flags are set
        // true up front, and the validators then correct them as the text is set.
        if (userData != null && userData.getAddressRegistrationHouseNumber() != null) {

            isRegistrationFilled = true;
            etHouse.setText(userData.getAddressRegistrationHouseNumber());
            etHouse.setSelection(etHouse.getText().length());
            etBuilding.setText(userData.getAddressRegistrationCorpsNumber());
            etFlat.setText(userData.getAddressRegistrationApartmentNumber());
            etPostCode.setText(userData.getAddressRegistrationIndex());

            // Residential fields are copied only where a value exists, leaving the others empty.
            isResidentialFilled = true;
            if (userData.getAddressResidentialApartmentNumber() != null)
                etFlat2.setText(userData.getAddressResidentialApartmentNumber());
            if (userData.getAddressResidentialCorpsNumber() != null)
                etBuilding2.setText(userData.getAddressResidentialCorpsNumber());
            if (userData.getAddressResidentialHouseNumber() != null)
                etHouse2.setText(userData.getAddressResidentialHouseNumber());
            if (userData.getAddressResidentialIndex() != null)
                etPostCode2.setText(userData.getAddressResidentialIndex());


            // Objects.equals treats two nulls as equal. The box is unchecked only if some
            // registration and residential value actually differ, and unchecking fires the
            // listener that shows the residential block.
            if (!Objects.equals(userData.getAddressRegistrationHouseNumber(), userData.getAddressResidentialHouseNumber()) ||
                    !Objects.equals(userData.getAddressRegistrationCorpsNumber(), userData.getAddressResidentialCorpsNumber()) ||
                    !Objects.equals(userData.getAddressRegistrationApartmentNumber(), userData.getAddressResidentialApartmentNumber()) ||
                    !Objects.equals(userData.getAddressRegistrationIndex(), userData.getAddressResidentialIndex()) ||
                    !Objects.equals(userData.getAddressRegistrationRegionCode(), userData.getAddressResidentialRegionCode()) ||
                    !Objects.equals(userData.getAddressRegistrationCityCode(), userData.getAddressResidentialCityCode()) ||
                    !Objects.equals(userData.getAddressRegistrationStreetCode(), userData.getAddressResidentialStreetCode())) {
                cbAddressIsSame.setChecked(false);
            }
        }

    }

    /**
     * Keeps the soft keyboard hidden when the window regains focus after the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Fetches the streets of cityCode into the registration lists when addressType is 1, otherwise
     * into the residential lists. The target lists are replaced before the call, so a stale street
     * list is never appended to.
     */
    public void loadStreets(int cityCode, boolean isAddressFilled, int addressType) {
        if (addressType == 1) {
            streets = new ArrayList<>();
            streetNames = new ArrayList<>();
        } else {
            residentialStreets = new ArrayList<>();
            residentialStreetNames = new ArrayList<>();
        }

        // The spinner stays visible until the server answers or fails.
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiInterface = ApiClient.createApiWithToken(this, getAccessToken());
        StreetRequest streetRequest = new StreetRequest(cityCode);
        Call<StreetResponse> streetCall = apiInterface.getStreets(streetRequest);
        streetCall.enqueue(new Callback<StreetResponse>() {
            @Override
            public void onFailure(Call<StreetResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(RegistrationAddressActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<StreetResponse> call, Response<StreetResponse> response) {
                pbLoading.setVisibility(View.GONE);
                StreetResponse streetResponse = response.body();
                if (streetResponse != null) {
                    int resultCode = streetResponse.getResultCode();
                    // Any result code other than 201 is treated as a usable list. A 201 leaves the
                    // street lists empty.
                    if (resultCode != 201) {
                        int streetCode;
                        if (addressType == 1) {
                            // userStreetCode is -1 when the saved data has no street code for this
                            // address.
                            streetCode = userData.getAddressRegistrationStreetCode() != null
                                    ? userData.getAddressRegistrationStreetCode() : -1;
                            fillStreets(streetResponse.getResultData(), isAddressFilled, streets, streetNames, etStreet, streetCode);
                        } else {
                            streetCode = userData.getAddressResidentialStreetCode() != null
                                    ? userData.getAddressResidentialStreetCode() : -1;
                            fillStreets(streetResponse.getResultData(), isAddressFilled, residentialStreets, residentialStreetNames, etStreet2, streetCode);
                        }

                        // The street pickers are (re)attached only after a successful load.
                        // clearField removes them when the city changes, so the street field
                        // cannot be opened until streets arrive.
                        findViewById(R.id.etStreet).setOnClickListener(view -> {
                            streetSpinner = new SpinnerDialog(RegistrationAddressActivity.this, streetNames, getString(R.string.street), getString(R.string.data_correct_name));
                            streetSpinner.setListener((item, pos, field) -> field.setText(streets.get(pos).second));

                            streetSpinner.showDialog(etStreet);
                        });
                        findViewById(R.id.etStreet2).setOnClickListener(view -> {
                            streetSpinner = new SpinnerDialog(RegistrationAddressActivity.this, residentialStreetNames, getString(R.string.street), getString(R.string.data_correct_name));
                            streetSpinner.setListener((item, pos, field) -> field.setText(residentialStreets.get(pos).second));
                            streetSpinner.showDialog(etStreet2);
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches all regions, caches them and the fetch time, then fills the region picker. Only this
     * method writes last_checked_millis, so the seven-day clock restarts only on a successful
     * region fetch.
     */
    public void loadRegions(boolean isAddressFilled) {
        APIInterface apiInterface = ApiClient.createApiWithToken(this, getAccessToken());
        Call<RegionsResponse> regionCall = apiInterface.getRegions(new RegionRequest());
        regionCall.enqueue(new Callback<RegionsResponse>() {
            @Override
            public void onFailure(Call<RegionsResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(RegistrationAddressActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<RegionsResponse> call, Response<RegionsResponse> response) {
                pbLoading.setVisibility(View.GONE);
                RegionsResponse regionResponse = response.body();
                if (regionResponse != null) {
                    int resultCode = regionResponse.getResultCode();
                    if (resultCode != 201) {
                        regions = new ArrayList<>();
                        List<RegionsResponse.ResultData> regionResultList = regionResponse.getResultData();

                        // Stored under pref_regions, which onCreate reads back through
                        // PreferenceListStore.loadRegions.
                        PreferenceListStore.saveList(regionResultList, preferencesEditor, "pref_regions");

                        long currentTime = System.currentTimeMillis();
                        // commit writes synchronously, so the timestamp is on disk before
                        // fillRegions starts any city loads.
                        preferencesEditor.putLong("last_checked_millis", currentTime).commit();

                        fillRegions(isAddressFilled, regionResultList);
                    }
                }
            }
        });
    }

    /**
     * Appends the response to regions and builds the picker names. When isAddressFilled is set, it
     * preselects the saved registration and residential regions, and each selection triggers its
     * own city load.
     */
    void fillRegions(boolean isAddressFilled, List<RegionsResponse.ResultData> regionResponseList) {
        for (int i = 0; i < regionResponseList.size(); i++) {
            regions.add(new Pair<>(regionResponseList.get(i).getRegionCode(), regionResponseList.get(i).getRegionName()));
        }

        ArrayList<String> regionNames = new ArrayList<>();

        for (int i = 0; i < regions.size(); i++) {
            regionNames.add(regions.get(i).second);

            // Preselection happens only when isAddressFilled is true. It requires userData to be
            // set and loads that field's cities through selectRegion.
            if (isAddressFilled && userData.getAddressRegistrationRegionCode() != null
                    && regions.get(i).first.intValue() == userData.getAddressRegistrationRegionCode().intValue())
                selectRegion(etRegion, i, isAddressFilled);

            if (isAddressFilled && userData.getAddressResidentialRegionCode() != null
                    && regions.get(i).first.intValue() == userData.getAddressResidentialRegionCode().intValue())
                selectRegion(etRegion2, i, isAddressFilled);
        }

        // One region dialog serves both fields; showDialog is passed the field that the chosen
        // name is written into, and the listener receives that field.
        regionSpinner = new SpinnerDialog(RegistrationAddressActivity.this, regionNames, getString(R.string.region), getString(R.string.data_correct_name));
        regionSpinner.setListener((item, pos, field) -> selectRegion(field, pos, isAddressFilled));
        findViewById(R.id.etRegion).setOnClickListener(view -> regionSpinner.showDialog(etRegion));
        findViewById(R.id.etRegion2).setOnClickListener(view -> regionSpinner.showDialog(etRegion2));
    }

    /**
     * Writes the chosen region into the field, clears the dependent city and street, and loads
     * cities for that region. The field id decides the address type: etRegion means registration,
     * any other field means residential.
     */
    void selectRegion(EditText text, int pos, boolean isAddressFilled) {
        text.setText(regions.get(pos).second);
        if (text.getId() == R.id.etRegion) {
            clearField(etCity);
            clearField(etStreet);
            if (findSelectedId(regions, etRegion) != -1) {
                List<CityResponse.ResultData> cityResultList =
                        PreferenceListStore.loadCities(preferences, "pref_city_registration");


                // The cached cities are reused only if fresh and belonging to the selected region,
                // judged by the first entry. Example: selecting region 77 when the cache starts
                // with a region-50 city triggers a fetch.
                if (isCacheExpired || cityResultList == null
                        || (findSelectedId(regions, etRegion) != cityResultList.get(0).getRegionCode())) {
                    loadCities(findSelectedId(regions, etRegion), isAddressFilled, 1);
                } else {
                    cities = new ArrayList<>();
                    cityNames = new ArrayList<>();
                    fillCities(cityResultList, cityNames, isAddressFilled, cities, etCity, 1);
                }

            }
        } else {
            clearField(etCity2);
            clearField(etStreet2);
            if (findSelectedId(regions, etRegion2) != -1) {
                List<CityResponse.ResultData> cityResultList =
                        PreferenceListStore.loadCities(preferences, "pref_city_residential");


                if (isCacheExpired || cityResultList == null
                        || (findSelectedId(regions, etRegion2) != cityResultList.get(0).getRegionCode())) {
                    loadCities(findSelectedId(regions, etRegion2), isAddressFilled, 2);
                } else {
                    residentialCities = new ArrayList<>();
                    residentialCityNames = new ArrayList<>();
                    fillCities(cityResultList, residentialCityNames, isAddressFilled, residentialCities, etCity2, 2);
                }

            }

        }

        // Reattaches both city pickers here because clearField has just removed the listener of
        // the cleared city field.
        findViewById(R.id.etCity).setOnClickListener(view -> setupCitySpinner(cityNames, cities, isAddressFilled, etStreet, etCity, 1));
        findViewById(R.id.etCity2).setOnClickListener(view -> setupCitySpinner(residentialCityNames, residentialCities, isAddressFilled, etStreet2, etCity2, 2));
    }

    /**
     * Fetches the cities of regionCode for one address type, caches them under that type's key,
     * fills the lists and reattaches the city pickers. As with streets, the target lists are
     * replaced before the call.
     */
    public void loadCities(int regionCode, boolean isAddressFilled, int addressType) {
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiInterface = ApiClient.createApiWithToken(this, getAccessToken());
        if (addressType == 1) {
            cities = new ArrayList<>();
            cityNames = new ArrayList<>();
        } else {
            residentialCities = new ArrayList<>();
            residentialCityNames = new ArrayList<>();
        }
        Call<CityResponse> cityCall = apiInterface.
                getCities(new CityRequest(regionCode));
        cityCall.enqueue(new Callback<CityResponse>() {
            @Override
            public void onFailure(Call<CityResponse> call, Throwable t) {
                call.cancel();
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(RegistrationAddressActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<CityResponse> call,
                                   Response<CityResponse> response) {
                pbLoading.setVisibility(View.GONE);
                CityResponse cityResponse = response.body();
                if (cityResponse != null) {
                    int resultCode = cityResponse.getResultCode();
                    if (resultCode != 201) {
                        if (addressType == 1) {
                            PreferenceListStore.saveList(cityResponse.getResultData(), preferencesEditor, "pref_city_registration");

                            fillCities(cityResponse.getResultData(), cityNames, isAddressFilled, cities, etCity, addressType);
                        } else {
                            PreferenceListStore.saveList(cityResponse.getResultData(), preferencesEditor, "pref_city_residential");
                            fillCities(cityResponse.getResultData(), residentialCityNames, isAddressFilled, residentialCities, etCity2, addressType);
                        }

                        // The listeners read the list fields at tap time, so they see whichever
                        // list was loaded most recently.
                        findViewById(R.id.etCity).setOnClickListener(view -> setupCitySpinner(cityNames, cities, isAddressFilled, etStreet, etCity, 1));
                        findViewById(R.id.etCity2).setOnClickListener(view -> setupCitySpinner(residentialCityNames, residentialCities, isAddressFilled, etStreet2, etCity2, 2));
                    }
                }
            }
        });
    }

    /**
     * Appends the response to the given lists. With isAddressFilled, it writes the saved city for
     * this address type into cityField and loads that city's streets with preselection enabled.
     */
    void fillCities(List<CityResponse.ResultData> cityResponseList, ArrayList<String> cityNames, boolean isAddressFilled, ArrayList<Pair<Integer, String>> cities, EditText cityField, int addressType) {

        for (int i = 0; i < cityResponseList.size(); i++) {
            cities.add(new Pair<>(cityResponseList.get(i).getCityCode(), cityResponseList.get(i).getCityName()));
        }
        for (int i = 0; i < cities.size(); i++) {
            cityNames.add(cities.get(i).second);
            if (addressType == 1) {
                // Requires userData and its city code to be non-null whenever isAddressFilled is
                // true.
                if (isAddressFilled && cities.get(i).first.intValue() == userData.getAddressRegistrationCityCode().intValue()) {
                    cityField.setText(cities.get(i).second);
                    // Passes true rather than isAddressFilled; only this branch reaches here, so
                    // both are the same.
                    loadStreets(findSelectedId(cities, cityField), true, addressType);
                }
            } else {
                if (isAddressFilled && cities.get(i).first.intValue() == userData.getAddressResidentialCityCode().intValue()) {
                    cityField.setText(cities.get(i).second);
                    loadStreets(findSelectedId(cities, cityField), true, addressType);
                }
            }

        }
    }

    /**
     * Opens a city dialog over the given lists. Picking a city loads its streets unless its code
     * lookup gives -1, then clears the street field.
     */
    void setupCitySpinner(ArrayList<String> cityNames, ArrayList<Pair<Integer, String>> cities, boolean isAddressFilled, EditText streetField, EditText cityField, int addressType) {
        citySpinner = new SpinnerDialog(RegistrationAddressActivity.this, cityNames, getString(R.string.city), getString(R.string.data_correct_name));
        citySpinner.setListener((item, pos, field) -> {
            field.setText(cities.get(pos).second);
            if (findSelectedId(cities, cityField) != -1) {
                loadStreets(findSelectedId(cities, cityField), isAddressFilled, addressType);
            }
            // Runs after loadStreets has only enqueued its call, so the street listener removed
            // here is put back when the response arrives.
            clearField(streetField);
        });
        citySpinner.showDialog(cityField);
    }

    /**
     * Clears a non-empty field and removes its click listener, so it cannot be opened until a
     * caller attaches a new picker. An already empty field keeps its listener.
     */
    void clearField(EditText text) {
        if (!text.getText().toString().isEmpty()) {
            text.setText("");
            text.setOnClickListener(null);
        }
    }

    /**
     * Appends the response to the given lists. When preselecting, it writes the street whose code
     * equals userStreetCode into streetField; -1 is the value used when no street code was saved.
     */
    void fillStreets(List<StreetResponse.ResultData> streetResponseList, boolean isAddressFilled, ArrayList<Pair<Integer, String>> streets,
                     ArrayList<String> streetNames, EditText streetField, int userStreetCode) {
        for (int i = 0; i < streetResponseList.size(); i++) {
            streets.add(new Pair<>(streetResponseList.get(i).getStreetCode(), streetResponseList.get(i).getStreetName()));
        }

        for (int i = 0; i < streets.size(); i++) {
            streetNames.add(streets.get(i).second);
            if (isAddressFilled && streets.get(i).first == userStreetCode) {
                streetField.setText(streets.get(i).second);


                // The same enable rule as the checkbox listener. It is needed because filling the
                // street field last may complete an address whose validators have already emitted.
                if ((isRegistrationFilled && cbAddressIsSame.isChecked()) || (!cbAddressIsSame.isChecked() && isRegistrationFilled && isResidentialFilled)) {
                    enableButton();
                }

            }
        }
    }

}
