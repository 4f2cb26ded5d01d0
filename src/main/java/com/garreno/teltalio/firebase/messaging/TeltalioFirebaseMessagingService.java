package com.garreno.teltalio.firebase.messaging;

import app.notifications.PushNotificationHandler;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class TeltalioFirebaseMessagingService extends FirebaseMessagingService {
    private PushNotificationHandler messageHandler;

    /**
     * Each service instance gets its own handler.
     */
    public TeltalioFirebaseMessagingService() {
        messageHandler = new PushNotificationHandler();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        messageHandler.handleRemoteMessage(remoteMessage);
    }

    /**
     * Called when a new token is issued; stores it as the registration id.
     */
    @Override
    public void onNewToken(String token) {
        // Overwrites any previously stored registration ID with the new token.
        AppPreferences.setGcmRegId(Teltalio.getAppContext(), token);
    }

    /**
     * Deleted messages, sent confirmations and send errors are all ignored.
     */
    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageSent(String messageId) {
    }

    @Override
    public void onSendError(String messageId, Exception exception) {
    }
}
