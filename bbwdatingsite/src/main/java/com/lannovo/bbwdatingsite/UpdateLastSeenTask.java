/*
 * The background task of APIHelper.updateLastSeen: registers with GCM, sends the last-seen time
 * with the registration id, and registers that id with the chat server too.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.IOException;

/**
 * Runs as an AsyncTask so the blocking GCM register call happens on a background thread. The
 * caller passes in both tokens, and this class only reads them.
 */
final class UpdateLastSeenTask extends AsyncTask<Object, Void, Object> {
    final Context context;
    final String melon_token;
    final String simple_token;

    UpdateLastSeenTask(Context context, String simple_token, String melon_token) {
        this.context = context;
        this.simple_token = simple_token;
        this.melon_token = melon_token;
    }

    /**
     * The params are unused and the result is always null. Both requests are only started here,
     * and their replies come back through Ion.
     */
    protected Object doInBackground(Object... params) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this.context);
        // Starts empty, so a failed registration leaves it empty. The two isEmpty checks below
        // treat that as no id: last-seen is still sent without gcm_reg_id, and the chat-server
        // request is skipped.
        String gcm_reg_id = "";
        try {
            // register blocks until GCM answers with one id for the three sender ids, or throws
            // IOException.
            gcm_reg_id = gcm.register(SimpleConstants.GCM_SENDER_ID_MELON, SimpleConstants.GCM_SENDER_ID_SIMPLE, SimpleConstants.GCM_SENDER_ID_MELON_NEW);
        } catch (IOException e) {
            Log.d("GCM_ERROR", "error", e);
        }
        Builders.Any.B b = Ion.with(this.context).load(SimpleConstants.SIMPLE_API_UPDATE_LAST_SEEN);
        b.setBodyParameter("token", this.simple_token);
        if (!TextUtils.isEmpty(gcm_reg_id)) {
            b.setBodyParameter("gcm_reg_id", gcm_reg_id);
        }
        // UpdateLastSeenCallback ignores the reply, so a failed last-seen update goes unnoticed.
        b.asString().setCallback(new UpdateLastSeenCallback(this));
        if (!TextUtils.isEmpty(gcm_reg_id)) {
            // This second request has no callback, so its reply and any failure are dropped.
            Ion.with(this.context).load(SimpleConstants.MELON_API_UPDATE_GCM_ID_WITH_NAMESPACE)
                    .setBodyParameter("token", this.melon_token)
                    .setBodyParameter("namespace", SimpleConstants.MELON_NAMESPACE)
                    .setBodyParameter("gcm_reg_id", gcm_reg_id)
                    .asString();
        }
        return null;
    }
}
