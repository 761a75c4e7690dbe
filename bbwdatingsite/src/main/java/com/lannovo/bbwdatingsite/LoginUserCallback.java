/*
 * Handles the server's reply to a login request. A null reply, an "error" key or an unparsable
 * body ends the attempt with a message and hides the center progress bar. A reply with a "token"
 * stores that token under "melon_token" and the username in the shared preferences. The token is
 * then passed to APIHelper.simpleGetToken along with the same still-visible progress bar.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginUserCallback implements FutureCallback<String> {
    final Context context;
    final ProgressBar progressBarCenter;
    final SharedPreferences sharedPreferences;
    final String username;

    LoginUserCallback(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences, String username) {
        this.context = context;
        this.progressBarCenter = progressBar;
        this.sharedPreferences = sharedPreferences;
        this.username = username;
    }

    public void onCompleted(Exception e, String result) {
        // A null result covers any failed request, so the exception argument is never inspected.
        if (result == null) {
            APIHelper.showAlert(this.context, "Login Error", "Network or other error.");
            this.progressBarCenter.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The error check comes before reading "token", so a reply with both keys still counts
            // as a failed login.
            if (jsonObject.has("error")) {
                this.progressBarCenter.setVisibility(View.GONE);
                Toast.makeText(this.context, "Error, check your username or password.", Toast.LENGTH_SHORT).show();
                return;
            }
            // getString throws JSONException when "token" is absent, which routes to the catch
            // block below.
            String token = jsonObject.getString("token");
            this.sharedPreferences.edit().putString("melon_token", token).commit();
            this.sharedPreferences.edit().putString("username", this.username).commit();
            // The progress bar is left visible here so the follow-up request keeps showing
            // activity.
            APIHelper.simpleGetToken(this.context, this.progressBarCenter, token);
        } catch (JSONException e1) {
            e1.printStackTrace();
            this.progressBarCenter.setVisibility(View.GONE);
            Toast.makeText(this.context, "Error.", Toast.LENGTH_SHORT).show();
        }
    }
}
