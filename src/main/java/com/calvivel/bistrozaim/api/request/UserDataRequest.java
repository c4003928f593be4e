/*
 * Request with only an action field, which Gson writes under the key named in its annotation.
 */
package com.calvivel.bistrozaim.api.request;

import com.google.gson.annotations.SerializedName;

public class UserDataRequest {
    @SerializedName("action")
    String action = "mobapp_get_user_total_information";
}
