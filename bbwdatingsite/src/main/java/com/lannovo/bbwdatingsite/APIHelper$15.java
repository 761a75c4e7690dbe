/*
 * Handles the reply to a feedback submission. It hides the progress bar first, then closes the
 * activity when "success" is true, or shows an error toast otherwise, unparsable replies included.
 */
package com.lannovo.bbwdatingsite;

import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$15 implements FutureCallback<String> {
    final SendFeedbackActivity val$activity;
    final ProgressBar val$progressBar;

    APIHelper$15(ProgressBar progressBar, SendFeedbackActivity sendFeedbackActivity) {
        this.val$progressBar = progressBar;
        this.val$activity = sendFeedbackActivity;
    }

    public void onCompleted(Exception e, String result) {
        this.val$progressBar.setVisibility(8);
        if (result == null) {
            Toast.makeText(this.val$activity, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            if (new JSONObject(result).optBoolean("success", false)) {
                Toast.makeText(this.val$activity, "Feedback sent.", 0).show();
                // Finishing the activity after a successful send returns the user to the previous
                // screen.
                this.val$activity.finish();
                return;
            }
            // This covers a parsed reply whose "success" is false or missing; a JSON parse failure
            // falls to the catch block, which shows the same toast.
            Toast.makeText(this.val$activity, "Connection or other problems(#5)", 0).show();
        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(this.val$activity, "Connection or other problems(#5)", 0).show();
        }
    }
}
