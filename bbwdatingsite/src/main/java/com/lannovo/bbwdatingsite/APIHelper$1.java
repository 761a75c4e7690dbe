/*
 * Handles the server's reply to a login request. A null reply, an "error" key or an unparsable
 * body ends the attempt with a message and hides the center progress bar. A reply with a "token"
 * stores that token under "melon_token" and the username in the shared preferences. The token is
 * then passed to APIHelper.simpleGetToken along with the same still-visible progress bar.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$1 implements FutureCallback<String> {
    final Context val$context;
    final ProgressBar val$progressBarCenter;
    final SharedPreferences val$sharedPreferences;
    final String val$username;

    APIHelper$1(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences, String username) {
        this.val$context = context;
        this.val$progressBarCenter = progressBar;
        this.val$sharedPreferences = sharedPreferences;
        this.val$username = username;
    }

    public void onCompleted(Exception e, String result) {
        // A null result covers any failed request, so the exception argument is never inspected.
        if (result == null) {
            APIHelper.access$000(this.val$context, "Login Error", "Network or other error.");
            this.val$progressBarCenter.setVisibility(8);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The error check comes before reading "token", so a reply with both keys still counts
            // as a failed login.
            if (jsonObject.has("error")) {
                this.val$progressBarCenter.setVisibility(8);
                Toast.makeText(this.val$context, "Error, check your username or password.", 0).show();
                return;
            }
            // getString throws JSONException when "token" is absent, which routes to the catch
            // block below.
            String token = jsonObject.getString("token");
            this.val$sharedPreferences.edit().putString("melon_token", token).commit();
            this.val$sharedPreferences.edit().putString("username", this.val$username).commit();
            // The progress bar is left visible here so the follow-up request keeps showing
            // activity.
            APIHelper.simpleGetToken(this.val$context, this.val$progressBarCenter, token);
        } catch (JSONException e1) {
            e1.printStackTrace();
            this.val$progressBarCenter.setVisibility(8);
            Toast.makeText(this.val$context, "Error.", 0).show();
        }
    }
}
