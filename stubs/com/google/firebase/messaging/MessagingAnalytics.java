// Stand-in for Firebase Cloud Messaging's MessagingAnalytics (analytics go to Google's servers,
// which can't be reached here): logNotificationOpen writes the open event to the log.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.Log;

public class MessagingAnalytics {
  public static void logNotificationOpen(Bundle extras) {
    Log.i("FirebaseMessaging", "notification open: " + extras.getString("google.message_id", "")
        + " " + extras.getString("gcm.notification.title", ""));
  }
}
