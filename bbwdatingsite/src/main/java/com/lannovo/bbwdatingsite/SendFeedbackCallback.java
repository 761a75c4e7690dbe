/*
 * Handles the reply to a feedback submission. It hides the progress bar first, then closes the
 * activity when "success" is true, or shows an error toast otherwise, unparsable replies included.
 */
package com.lannovo.bbwdatingsite;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SendFeedbackCallback implements FutureCallback<String> {
    final SendFeedbackActivity activity;
    final ProgressBar progressBar;

    SendFeedbackCallback(ProgressBar progressBar, SendFeedbackActivity sendFeedbackActivity) {
        this.progressBar = progressBar;
        this.activity = sendFeedbackActivity;
    }

    public void onCompleted(Exception e, String result) {
        this.progressBar.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(this.activity, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (new JSONObject(result).optBoolean("success", false)) {
                Toast.makeText(this.activity, "Feedback sent.", Toast.LENGTH_SHORT).show();
                // Finishing the activity after a successful send returns the user to the previous
                // screen.
                this.activity.finish();
                return;
            }
            // This covers a parsed reply whose "success" is false or missing; a JSON parse failure
            // falls to the catch block, which shows the same toast.
            Toast.makeText(this.activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(this.activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
        }
    }
}
