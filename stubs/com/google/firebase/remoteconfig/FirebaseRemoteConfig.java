// Stand-in for Firebase Remote Config's FirebaseRemoteConfig, whose values live on Google's
// servers, which can't be reached here. fetchAndActivate reads them from the shop API stand-in
// (GET <shopapi.host>/remote_config.json, the host the app's ApiClient uses), at most once per
// minimum fetch interval; getString reads an activated value ("" when there is none).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  private final Executor executor = Executors.newSingleThreadExecutor();
  private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
  private volatile Map<String, String> active = new HashMap<>();
  private long lastFetchMillis = 0;

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
    return Tasks.forResult(null);
  }

  /** True when the fetched values differ from the active ones and were activated. */
  public Task<Boolean> fetchAndActivate() {
    return Tasks.call(executor, () -> {
      long now = System.currentTimeMillis();
      if (lastFetchMillis != 0 && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
        return false;
      }
      String host = System.getProperty("shopapi.host", "https://www.shop-api.example");
      HttpURLConnection connection = (HttpURLConnection) new URL(host + "/remote_config.json").openConnection();
      Map<String, String> fetched = new HashMap<>();
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        JSONObject json = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
          String key = keys.next();
          fetched.put(key, json.getString(key));
        }
      } finally {
        connection.disconnect();
      }
      lastFetchMillis = now;
      boolean changed = !fetched.equals(active);
      active = fetched;
      return changed;
    });
  }

  public String getString(String key) {
    String value = active.get(key);
    return value == null ? "" : value;
  }
}
