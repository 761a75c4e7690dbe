/*
 * Handles the reply that returns a token saved under "simple_token". On success it stores the
 * token, hides the center progress bar and starts MainActivity with extra flags on the intent. A
 * null reply, an "error" key or an unparsable body shows a message and hides the bar instead.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$2 implements FutureCallback<String> {
    final Context val$context;
    final ProgressBar val$progressBarCenter;
    final SharedPreferences val$sharedPreferences;

    APIHelper$2(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences) {
        this.val$context = context;
        this.val$progressBarCenter = progressBar;
        this.val$sharedPreferences = sharedPreferences;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            // The title and message go to APIHelper.access$000; the exception passed in is not
            // consulted.
            APIHelper.access$000(this.val$context, "Login Error", "Network or other error.");
            this.val$progressBarCenter.setVisibility(8);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Checked before reading "token", so an error reply never overwrites a stored token.
            if (jsonObject.has("error")) {
                this.val$progressBarCenter.setVisibility(8);
                Toast.makeText(this.val$context, "Error, check your username or password?", 0).show();
                return;
            }
            // getString throws if "token" is missing, which is caught below as a generic error.
            String token = jsonObject.getString("token");
            this.val$sharedPreferences.edit().putString("simple_token", token).commit();
            // The bar is hidden before navigating, because this callback is the last step that
            // holds it.
            this.val$progressBarCenter.setVisibility(8);
            Intent intent = new Intent(this.val$context, MainActivity.class);
            // These flags are added to the intent before MainActivity is started.
            intent.addFlags(335544320);
            this.val$context.startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
            this.val$progressBarCenter.setVisibility(8);
            Toast.makeText(this.val$context, "Error.", 0).show();
        }
    }
}
