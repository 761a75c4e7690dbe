/*
 * Keeps one websocket to SimpleConstants.MELON_WS_URL for private messages and records messages
 * through DatabaseHelper. The constructor registers a receiver for MELON_MESSAGE_TO_SERVER
 * broadcasts that forwards them to sendPrivateMessage. onStart opens the socket, authenticates
 * with the stored melon_token, and routes incoming text to onMessage. onMessage records the
 * username the server confirms, and it saves and rebroadcasts each well-formed pm as
 * MELON_MESSAGE_TO_CLIENT.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private messages: a websocket to the chat server, kept in the device database.
 */
public class MelonClientWrapper {

    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Non-null only between a successful connect and the close callback; onStart checks it so it
     * does not open a second socket while one is open.
     */
    private WebSocket mWebSocket;
    /**
     * Null until the server's melon_auth_username reply arrives; sendPrivateMessage stores it as
     * the sender of outgoing messages.
     */
    private String mUsername;

    public MelonClientWrapper(Context context) {
        mContext = context;
        mDatabaseHelper = new DatabaseHelper(context);
        // The receiver object is not kept in a field; its to and text extras become the arguments
        // of sendPrivateMessage.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendPrivateMessage(intent.getStringExtra("to"), intent.getStringExtra("text"));
            }
        }, new IntentFilter(SimpleConstants.MELON_MESSAGE_TO_SERVER));
    }

    public void onStart() {
        // Returns early while a socket is open; the close callback clears the field, so a later
        // onStart reconnects.
        if (mWebSocket != null) {
            return;
        }
        // Read before connecting and captured for the auth message sent once the socket opens.
        final String melon_token = PreferenceManager.getDefaultSharedPreferences(mContext).getString("melon_token", "");
        AsyncHttpClient.getDefaultInstance().websocket(SimpleConstants.MELON_WS_URL, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                if (ex != null) {
                    Log.d("MELON", "connect failed", ex);
                    return;
                }
                // The close and string callbacks are set before the auth message is sent, so the
                // server's reply reaches onMessage.
                mWebSocket = webSocket;
                webSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        mWebSocket = null;
                    }
                });
                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        onMessage(s);
                    }
                });
                webSocket.send("melon_auth|" + melon_token);
            }
        });
    }

    void onMessage(String s) {
        // A limit of 2 splits only at the first |, so a pm's JSON may itself contain |:
        // pm|{"from":"a","text":"x|y"} keeps x|y intact. Input with no | is ignored.
        String[] parts = s.split("\\|", 2);
        if (parts.length < 2) {
            return;
        }
        if (parts[0].equals("melon_auth_username")) {
            mUsername = parts[1];
        } else if (parts[0].equals("pm")) {
            try {
                JSONObject jsonObject = new JSONObject(parts[1]);
                String from = jsonObject.getString("from");
                String text = jsonObject.getString("text");
                // Stored with false as the first argument, where sendPrivateMessage passes true,
                // and with the sender in both following slots. The message is saved before the
                // broadcast goes out.
                mDatabaseHelper.addMessage(false, from, from, text);
                Intent intent = new Intent(SimpleConstants.MELON_MESSAGE_TO_CLIENT);
                intent.putExtra("from", from);
                intent.putExtra("text", text);
                mContext.sendBroadcast(intent);
            } catch (JSONException e) {
                Log.d("MELON", "bad message " + s, e);
            }
        }
    }

    void sendPrivateMessage(String to, String text) {
        // The local copy is written before the JSON is built and sent over the socket.
        mDatabaseHelper.addMessage(true, mUsername, to, text);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("to", to);
            jsonObject.put("text", text);
            mWebSocket.send("private_message|" + jsonObject.toString());
        } catch (JSONException e) {
            Log.d("MELON", "could not send to " + to, e);
        }
    }
}
