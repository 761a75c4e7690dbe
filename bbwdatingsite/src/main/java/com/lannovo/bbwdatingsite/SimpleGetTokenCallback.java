/*
 * Handles the reply that returns a token saved under "simple_token". On success it stores the
 * token, hides the center progress bar and starts MainActivity with extra flags on the intent. A
 * null reply, an "error" key or an unparsable body shows a message and hides the bar instead.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SimpleGetTokenCallback implements FutureCallback<String> {
    final Context context;
    final ProgressBar progressBarCenter;
    final SharedPreferences sharedPreferences;

    SimpleGetTokenCallback(Context context, ProgressBar progressBar, SharedPreferences sharedPreferences) {
        this.context = context;
        this.progressBarCenter = progressBar;
        this.sharedPreferences = sharedPreferences;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            // The title and message go to APIHelper.showAlert; the exception passed in is not
            // consulted.
            APIHelper.showAlert(this.context, "Login Error", "Network or other error.");
            this.progressBarCenter.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Checked before reading "token", so an error reply never overwrites a stored token.
            if (jsonObject.has("error")) {
                this.progressBarCenter.setVisibility(View.GONE);
                Toast.makeText(this.context, "Error, check your username or password?", Toast.LENGTH_SHORT).show();
                return;
            }
            // getString throws if "token" is missing, which is caught below as a generic error.
            String token = jsonObject.getString("token");
            this.sharedPreferences.edit().putString("simple_token", token).commit();
            // The bar is hidden before navigating, because this callback is the last step that
            // holds it.
            this.progressBarCenter.setVisibility(View.GONE);
            Intent intent = new Intent(this.context, MainActivity.class);
            // These flags are added to the intent before MainActivity is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.context.startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
            this.progressBarCenter.setVisibility(View.GONE);
            Toast.makeText(this.context, "Error.", Toast.LENGTH_SHORT).show();
        }
    }
}
