/*
 * Handles the reply to a profile update. It logs the submitted map and the raw reply, then hides
 * the center progress bar on every path. On success it shows a toast and finishes the given
 * activity when one was supplied. A null reply, an "error" key or an unparsable body shows an
 * error dialog instead.
 */
package com.lannovo.bbwdatingsite;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$4 implements FutureCallback<String> {
    final Activity val$activity;
    final Context val$context;
    final HashMap val$map;
    final ProgressBar val$progressBarCenter;

    APIHelper$4(HashMap hashMap, Context context, ProgressBar progressBar, Activity activity) {
        this.val$map = hashMap;
        this.val$context = context;
        this.val$progressBarCenter = progressBar;
        this.val$activity = activity;
    }

    public void onCompleted(Exception e, String result) {
        // Both logs run before the null check, so a failed request logs the result as "->null".
        Log.d("API UPDATE PROFILE MAP", "->" + this.val$map.toString());
        Log.d("API UPDATE PROFILE RESULT", "->" + result);
        if (result == null) {
            APIHelper.access$000(this.val$context, "Profile Update", "Connection or other problems(#3)");
            this.val$progressBarCenter.setVisibility(8);
            return;
        }
        try {
            // Any body containing an "error" key counts as failure, whatever its value.
            if (new JSONObject(result).has("error")) {
                APIHelper.access$000(this.val$context, "Error.", "Error occurred(#2)");
                this.val$progressBarCenter.setVisibility(8);
                return;
            }
            this.val$progressBarCenter.setVisibility(8);
            Toast.makeText(this.val$context, "Update Complete!", 0).show();
            // The activity may be null, in which case the caller stays on screen after a
            // successful update.
            if (this.val$activity != null) {
                this.val$activity.finish();
            }
        } catch (JSONException e1) {
            // Reached only when the reply is not a JSON object, since the has() check cannot
            // throw.
            APIHelper.access$000(this.val$context, "Error.", "Unpredicted error.");
            this.val$progressBarCenter.setVisibility(8);
            e1.printStackTrace();
        }
    }
}
