/*
 * Handles the reply to a profile update. It logs the submitted map and the raw reply, then hides
 * the center progress bar on every path. On success it shows a toast and finishes the given
 * activity when one was supplied. A null reply, an "error" key or an unparsable body shows an
 * error dialog instead.
 */
package com.lannovo.bbwdatingsite;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileUpdateCallback implements FutureCallback<String> {
    final Activity activity;
    final Context context;
    final HashMap<String, String> map;
    final ProgressBar progressBarCenter;

    ProfileUpdateCallback(HashMap<String, String> map, Context context, ProgressBar progressBar, Activity activity) {
        this.map = map;
        this.context = context;
        this.progressBarCenter = progressBar;
        this.activity = activity;
    }

    public void onCompleted(Exception e, String result) {
        // Both logs run before the null check, so a failed request logs the result as "->null".
        Log.d("API UPDATE PROFILE MAP", "->" + this.map.toString());
        Log.d("API UPDATE PROFILE RESULT", "->" + result);
        if (result == null) {
            APIHelper.showAlert(this.context, "Profile Update", "Connection or other problems(#3)");
            this.progressBarCenter.setVisibility(View.GONE);
            return;
        }
        try {
            // Any body containing an "error" key counts as failure, whatever its value.
            if (new JSONObject(result).has("error")) {
                APIHelper.showAlert(this.context, "Error.", "Error occurred(#2)");
                this.progressBarCenter.setVisibility(View.GONE);
                return;
            }
            this.progressBarCenter.setVisibility(View.GONE);
            Toast.makeText(this.context, "Update Complete!", Toast.LENGTH_SHORT).show();
            // The activity may be null, in which case the caller stays on screen after a
            // successful update.
            if (this.activity != null) {
                this.activity.finish();
            }
        } catch (JSONException e1) {
            // Reached only when the reply is not a JSON object, since the has() check cannot
            // throw.
            APIHelper.showAlert(this.context, "Error.", "Unpredicted error.");
            this.progressBarCenter.setVisibility(View.GONE);
            e1.printStackTrace();
        }
    }
}
