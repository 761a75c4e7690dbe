/*
 * Handles the server's reply to a profile photo upload. The progress bar and the uploading label
 * are both hidden first, so every outcome clears them. A null reply, unparsable JSON or an object
 * with an "error" key each show an alert. Any other object counts as success, shows a toast and
 * finishes the activity.
 */
package com.lannovo.bbwdatingsite;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfilePhotoUpdateCallback implements FutureCallback<String> {
        final ProgressBar progressBar;
        final TextView textView;
        final Context context;

        ProfilePhotoUpdateCallback(ProgressBar progressBar, TextView textView, Context context) {
            this.progressBar = progressBar;
            this.textView = textView;
            this.context = context;
        }


        @Override
        public void onCompleted(Exception e, String result) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            if (result == null) {
                APIHelper.showAlert(context, "Profile Photo Update", "Connection or other problems(#3)");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is judged only by a missing "error" key, whatever else the reply
                    // holds.
                    if (jsonObject.has("error")) {
                        APIHelper.showAlert(context, "Error.", "Error occurred(#2)");
                    } else {
                        // After the toast the context is cast to Activity and finished, so it must
                        // be an Activity.
                        Toast.makeText(context, "Update Complete!", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                } catch (JSONException e1) {
                    APIHelper.showAlert(context, "Error.", "Unpredicted error.");
                    e1.printStackTrace();
                }
            }

        }
    }
