// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, whose token comes from Google's
// servers, which can't be reached here. Only what the app calls: getInstance() and getToken(). The
// token is made on the device the first time and kept in the app's preferences after that.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private final Executor executor = Executors.newSingleThreadExecutor();

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  /** Completes off the main thread; listeners added without an executor run on the main thread. */
  public Task<String> getToken() {
    return Tasks.call(executor, () -> {
      SharedPreferences prefs = application().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
      String token = prefs.getString("token", null);
      if (token == null) {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        prefs.edit().putString("token", token).commit();
      }
      return token;
    });
  }

  // The real library gets the context from its own start-up provider; the stand-in asks the
  // process for its application.
  static Context application() throws Exception {
    return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
  }
}
