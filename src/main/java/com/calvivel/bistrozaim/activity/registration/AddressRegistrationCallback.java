/*
 * Retrofit callback for the address registration request that updates the hosting
 * RegistrationAddressActivity once the server answers. The registration address is held in final
 * fields set at construction, while the residential override is read from the activity's views
 * only when the response arrives. A result code of 1 either hands over to checkOrderAndContract
 * with action code 8000 when no registration street is stored yet, or writes the address into the
 * activity's userData and finishes with result 22. Code 1000 shows a field-check message, HTTP
 * errors go to ApiErrorHandler with action code 1009, and network failures re-enable the
 * activity's button.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.response.CommonResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the response to the address registration request. The submitted registration address is
 * captured when the request is made, so userData receives what was actually sent.
 */
class AddressRegistrationCallback implements Callback<CommonResponse> {

    /**
     * Host activity whose progress bar, checkbox, address views and userData this callback reads
     * and changes directly, so these members must stay visible within the package.
     */
    final RegistrationAddressActivity activity;
    /**
     * Codes of the selected region, city and street as they were when the request was built; they
     * are written to both the registration and the residential parts of userData.
     */
    final int regionCode, cityCode, streetCode;
    final String houseNumber, corpsNumber, apartmentNumber, indexCode;
    /**
     * Stored as sent and copied into userData, but it does not decide the residential override,
     * which follows cbAddressIsSame at response time instead.
     */
    final boolean equalRegistrationResidential;

    /**
     * Each argument should match what was put into the request, because these values, not the
     * current screen contents, become the saved registration address.
     */
    AddressRegistrationCallback(
            RegistrationAddressActivity activity,
            int regionCode,
            int cityCode,
            int streetCode,
            String houseNumber,
            String corpsNumber,
            String apartmentNumber,
            String indexCode,
            boolean equalRegistrationResidential
    ) {
        this.activity = activity;
        this.regionCode = regionCode;
        this.cityCode = cityCode;
        this.streetCode = streetCode;
        this.houseNumber = houseNumber;
        this.corpsNumber = corpsNumber;
        this.apartmentNumber = apartmentNumber;
        this.indexCode = indexCode;
        this.equalRegistrationResidential = equalRegistrationResidential;
    }

    /**
     * Runs when an HTTP response arrives; only a successful status with result code 1 changes
     * userData, and result codes other than 1 and 1000 leave the screen without a message.
     */
    @Override
    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
        // Hidden first on every response path; the handover branch below turns it back on.
        activity.pbLoading.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            CommonResponse data = response.body();
            if (1 == data.getResultCode()) {
                // A null userData or a missing registration street code marks a first-time
                // registration, so the flow continues with the order and contract check instead of
                // returning edited data.
                if (activity.userData == null ||
                        activity.userData.getAddressRegistrationStreetCode() == null) {
                    // Shown again so the indicator stays up while checkOrderAndContract runs its
                    // step under action code 8000.
                    activity.pbLoading.setVisibility(View.VISIBLE);
                    activity.checkOrderAndContract(activity, 8000);
                } else {
                    // Registration values come from the captured fields, e.g. a request sent with
                    // regionCode 7 stores 7 here even if the region view was changed while the
                    // call was in flight.
                    activity.userData.setAddressRegistrationRegionCode(this.regionCode);
                    activity.userData.setAddressRegistrationCityCode(this.cityCode);
                    activity.userData.setAddressRegistrationStreetCode(this.streetCode);
                    activity.userData.setAddressRegistrationHouseNumber(this.houseNumber);
                    activity.userData.setAddressRegistrationCorpsNumber(this.corpsNumber);
                    activity.userData.setAddressRegistrationApartmentNumber(this.apartmentNumber);
                    activity.userData.setAddressRegistrationIndex(this.indexCode);
                    activity.userData.setAddressRegistrationEqualRegistrationResidential(this.equalRegistrationResidential);
                    // Residential fields start as a copy of the registration address, so the
                    // checked same-address case needs no further work.
                    activity.userData.setAddressResidentialRegionCode(this.regionCode);
                    activity.userData.setAddressResidentialCityCode(this.cityCode);
                    activity.userData.setAddressResidentialStreetCode(this.streetCode);
                    activity.userData.setAddressResidentialHouseNumber(this.houseNumber);
                    activity.userData.setAddressResidentialCorpsNumber(this.corpsNumber);
                    activity.userData.setAddressResidentialApartmentNumber(this.apartmentNumber);
                    activity.userData.setAddressResidentialIndex(this.indexCode);
                    // a separate residential address overrides the copied registration address
                    if (!activity.cbAddressIsSame.isChecked()) {
                        // Unlike the registration values, these are read from the second set of
                        // views now and reflect the screen at response time; findSelectedId maps
                        // each shown label back to its code.
                        int residentialRegionCode = activity.findSelectedId(activity.regions, activity.etRegion2);
                        int residentialCityCode = activity.findSelectedId(activity.residentialCities, activity.etCity2);
                        int residentialStreetCode = activity.findSelectedId(activity.residentialStreets, activity.etStreet2);
                        String residentialHouseNumber = activity.etHouse2.getText().toString();
                        String residentialCorpsNumber = activity.etBuilding2.getText().toString();
                        String residentialApartmentNumber = activity.etFlat2.getText().toString();
                        String residentialIndexCode = activity.etPostCode2.getText().toString();
                        activity.userData.setAddressResidentialRegionCode(residentialRegionCode);
                        activity.userData.setAddressResidentialCityCode(residentialCityCode);
                        activity.userData.setAddressResidentialStreetCode(residentialStreetCode);
                        activity.userData.setAddressResidentialHouseNumber(residentialHouseNumber);
                        activity.userData.setAddressResidentialCorpsNumber(residentialCorpsNumber);
                        activity.userData.setAddressResidentialApartmentNumber(residentialApartmentNumber);
                        activity.userData.setAddressResidentialIndex(residentialIndexCode);
                    }

                    // The updated userData goes back in the 'user_data' extra with result code 22,
                    // which the caller must check to pick it up.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("user_data", activity.userData);
                    activity.setResult(22, resultIntent);
                    activity.finish();
                }
            } else if (1000 == data.getResultCode()) {
                Toast.makeText(activity, R.string.check_fields, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Non-2xx statuses go to the shared handler, with the activity as both context and
            // error listener and 1009 as the action code it reports back.
            ApiErrorHandler.handleHttpResponse(response, activity, activity, 1009);
        }
    }

    @Override
    public void onFailure(Call<CommonResponse> call, Throwable t) {
        // Cancelling marks the call as finished; the loading state is then cleared and the button
        // restored so the user can send again.
        call.cancel();
        activity.pbLoading.setVisibility(View.GONE);
        activity.enableButton();
        Toast.makeText(activity, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
    }
}
