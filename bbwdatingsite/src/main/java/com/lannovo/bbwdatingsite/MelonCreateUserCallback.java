/*
 * Handles the reply to an account-creation request. A reply with a "token" shows a success toast
 * and stores the token and username like a login. It then continues to APIHelper.simpleGetToken
 * with the progress bar still visible. Otherwise the bar is hidden and a message shown: its own
 * for the "username_not_available" error, a general one for any other reply.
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

final class MelonCreateUserCallback implements FutureCallback<String> {
    final Context context;
    final ProgressBar progressBarCenter;
    final SharedPreferences sharedPreferences;
    final String username;

    MelonCreateUserCallback(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences, String username) {
        this.context = context;
        this.progressBarCenter = progressBar;
        this.sharedPreferences = sharedPreferences;
        this.username = username;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            APIHelper.showAlert(this.context, "Account Creation", "Connection or other problems(#3)");
            this.progressBarCenter.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Success is judged by the presence of "token", not by the absence of "error".
            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                Toast.makeText(this.context, "Signup Complete!", Toast.LENGTH_SHORT).show();
                this.sharedPreferences.edit().putString("melon_token", token).commit();
                this.sharedPreferences.edit().putString("username", this.username).commit();
                // The return keeps the progress bar visible for the follow-up request rather than
                // hiding it below.
                APIHelper.simpleGetToken(this.context, this.progressBarCenter, token);
                return;
            }
            this.progressBarCenter.setVisibility(View.GONE);
            // Any other error value, or a reply with neither key, gets the general message.
            if (jsonObject.has("error") && jsonObject.getString("error").equals("username_not_available")) {
                APIHelper.showAlert(this.context, "Username Not Available", "Please choose another username.");
            } else {
                APIHelper.showAlert(this.context, "Account Creation", "Error occurred(#2)");
            }
        } catch (JSONException e1) {
            // An unparsable reply is logged, the bar hidden and an error toast shown.
            e1.printStackTrace();
            this.progressBarCenter.setVisibility(View.GONE);
            Toast.makeText(this.context, "Error.", Toast.LENGTH_SHORT).show();
        }
    }
}
