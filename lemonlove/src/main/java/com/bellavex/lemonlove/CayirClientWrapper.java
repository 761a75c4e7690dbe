/*
 * Links a websocket to in-app broadcasts in both directions. The receiver registered in the
 * constructor passes outgoing text to the socket. onStart opens the socket, authenticates, joins
 * the room and rebroadcasts each incoming string. mWebSocket is the shared state: it is set on
 * connect, cleared on close, and read by the receiver whenever a broadcast arrives.
 */
package com.bellavex.lemonlove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

/**
 * Group chat: a websocket joined to the app's room; every frame is handed on as a broadcast.
 */
public class CayirClientWrapper {

    private Context mContext;
    private WebSocket mWebSocket;

    public CayirClientWrapper(Context context) {
        mContext = context;
        // The receiver reads mWebSocket at delivery time, so each outgoing message goes to
        // whichever socket is current when its broadcast arrives.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWebSocket.send("send_message|" + intent.getStringExtra("m"));
            }
        }, new IntentFilter(SimpleConstants.CAYIR_MESSAGE_TO_SERVER));
    }

    public void onStart() {
        // Returns at once while a socket is held, so repeated calls do not open a second
        // connection; after the closed callback clears the field, the next call reconnects.
        if (mWebSocket != null) {
            return;
        }
        // The token is read once, before connecting, and is used in the auth command sent after
        // the connection opens.
        final String melon_token = PreferenceManager.getDefaultSharedPreferences(mContext).getString("melon_token", "");
        AsyncHttpClient.getDefaultInstance().websocket(SimpleConstants.MELON_WS_URL, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                // On failure nothing is stored, so mWebSocket stays null and a later onStart tries
                // again.
                if (ex != null) {
                    Log.d("CYR", "connect failed", ex);
                    return;
                }
                mWebSocket = webSocket;
                webSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        // Clearing the field lets the next onStart open a fresh connection.
                        mWebSocket = null;
                    }
                });
                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        Intent intent = new Intent(SimpleConstants.CAYIR_MESSAGE_TO_CLIENT);
                        intent.putExtra("m", s);
                        mContext.sendBroadcast(intent);
                    }
                });
                // Sends the auth command first and the room join second, each as a pipe-separated
                // command string on the new socket.
                webSocket.send("melon_auth|" + melon_token);
                webSocket.send("join|" + SimpleConstants.CAYIR_ROOM);
            }
        });
    }
}
