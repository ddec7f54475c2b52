// Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message made from the extras it arrives
// with; it has a notification payload when they hold "notification.title" or "notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public Notification getNotification() {
        if (!extras.containsKey("notification.title") && !extras.containsKey("notification.body")) return null;
        return new Notification(extras.getString("notification.title"), extras.getString("notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
