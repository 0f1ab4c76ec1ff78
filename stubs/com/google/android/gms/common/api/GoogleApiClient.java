/*
 * Stand-in for Google Play Games services (not Google's code): one local player's connection to
 * the in-process service. connect() always succeeds: onConnected(null) is posted to the main Looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /**
         * The stand-in never fails to connect, so the listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final ArrayList<Api> apis = new ArrayList<>();
    private boolean connecting, connected;

    private GoogleApiClient() {
    }

    /**
     * Does nothing while connected or connecting, as the real client does.
     */
    public void connect() {
        if (connecting || connected)
            return;
        connecting = true;
        for (Api api : apis)
            api.onConnect(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            // A disconnect() before this runs cancels the connection.
            if (!connecting)
                return;
            connecting = false;
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks))
                c.onConnected(null);
        });
    }

    public void disconnect() {
        boolean wasConnected = connecting || connected;
        connecting = false;
        connected = false;
        if (wasConnected) {
            for (Api api : apis)
                api.onDisconnect(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
