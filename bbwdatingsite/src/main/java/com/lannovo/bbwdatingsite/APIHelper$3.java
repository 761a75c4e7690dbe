/*
 * Handles the reply to an account-creation request. A reply with a "token" shows a success toast
 * and stores the token and username like a login. It then continues to APIHelper.simpleGetToken
 * with the progress bar still visible. Otherwise the bar is hidden and a message shown: its own
 * for the "username_not_available" error, a general one for any other reply.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$3 implements FutureCallback<String> {
    final Context val$context;
    final ProgressBar val$progressBarCenter;
    final SharedPreferences val$sharedPreferences;
    final String val$username;

    APIHelper$3(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences, String username) {
        this.val$context = context;
        this.val$progressBarCenter = progressBar;
        this.val$sharedPreferences = sharedPreferences;
        this.val$username = username;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            APIHelper.access$000(this.val$context, "Account Creation", "Connection or other problems(#3)");
            this.val$progressBarCenter.setVisibility(8);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Success is judged by the presence of "token", not by the absence of "error".
            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                Toast.makeText(this.val$context, "Signup Complete!", 0).show();
                this.val$sharedPreferences.edit().putString("melon_token", token).commit();
                this.val$sharedPreferences.edit().putString("username", this.val$username).commit();
                // The return keeps the progress bar visible for the follow-up request rather than
                // hiding it below.
                APIHelper.simpleGetToken(this.val$context, this.val$progressBarCenter, token);
                return;
            }
            this.val$progressBarCenter.setVisibility(8);
            // Any other error value, or a reply with neither key, gets the general message.
            if (jsonObject.has("error") && jsonObject.getString("error").equals("username_not_available")) {
                APIHelper.access$000(this.val$context, "Username Not Available", "Please choose another username.");
            } else {
                APIHelper.access$000(this.val$context, "Account Creation", "Error occurred(#2)");
            }
        } catch (JSONException e1) {
            // An unparsable reply is logged, the bar hidden and an error toast shown.
            e1.printStackTrace();
            this.val$progressBarCenter.setVisibility(8);
            Toast.makeText(this.val$context, "Error.", 0).show();
        }
    }
}
