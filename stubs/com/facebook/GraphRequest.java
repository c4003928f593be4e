// Stand-in for the Facebook SDK (sign-in service): the "me" request answers with the signed-in account's
// profile fields, taken from the sign-in settings (see LoginManager), on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing goes to the network: the id comes from the token, each listed field from a
 * facebook.<field> property, and a field with no property is left out.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "");
            try {
                me.put("id", accessToken.getUserId());
                for (String field : fields.split(",")) {
                    String value = LoginManager.setting(field.trim());
                    if (value != null) {
                        me.put(field.trim(), value);
                    }
                }
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError()));
                return;
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
