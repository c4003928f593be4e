// Stand-in for Firebase Remote Config (config service). It keeps the defaults that are set; a fetch
// activates the values "from the server", which are given by system properties
// "remoteconfig.<key>" (for example -Dremoteconfig.latest_app_version=99), and fails when
// "remoteconfig.fetchError" is set. Tasks complete through the real play-services-tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        if (System.getProperty("remoteconfig.fetchError") != null) {
            return Tasks.forException(new Exception("Remote Config fetch failed"));
        }
        boolean changed = false;
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("remoteconfig.")) {
                values.put(name.substring("remoteconfig.".length()), System.getProperty(name));
                changed = true;
            }
        }
        return Tasks.forResult(changed);
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0L : Long.parseLong(value.toString());
    }
}
