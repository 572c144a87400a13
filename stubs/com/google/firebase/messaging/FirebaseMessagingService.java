// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (messages come from Google's
// servers, which can't be reached here). Only the members the app's service overrides: each
// start intent goes to handleIntentOnMainThread and, unless that consumed it, to handleIntent on a
// worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null || handleIntentOnMainThread(intent)) {
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    executor.execute(() -> {
      handleIntent(intent);
      stopSelf(startId);
    });
    return START_REDELIVER_INTENT;
  }

  public boolean handleIntentOnMainThread(Intent intent) {
    return false;
  }

  /** A new-token intent is handed to onNewToken; the app overrides this for messages. */
  public void handleIntent(Intent intent) {
    if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
      onNewToken(intent.getStringExtra("token"));
    }
  }

  public void onNewToken(String token) {
  }
}
