/*
 * Handles the reply to a remove-from-favorites request, mirroring the add case. A reply with
 * "success" true shows the add button and hides the delete button. A null reply or a non-true
 * "success" shows the delete button again.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$13 implements FutureCallback<String> {
    final Button val$addToFavoritesButton;
    final Context val$context;
    final Button val$deleteFromFavoritesButton;

    /**
     * The first Button argument is the delete button and the third is the add button, the reverse
     * of the add-favorite callback.
     */
    APIHelper$13(Button button, Context context, Button button2) {
        this.val$deleteFromFavoritesButton = button;
        this.val$context = context;
        this.val$addToFavoritesButton = button2;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            this.val$deleteFromFavoritesButton.setVisibility(0);
            Toast.makeText(this.val$context, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            // optBoolean falls back to false, so a body lacking "success" leaves the delete button
            // in place.
            if (new JSONObject(result).optBoolean("success", false)) {
                this.val$addToFavoritesButton.setVisibility(0);
                this.val$deleteFromFavoritesButton.setVisibility(8);
                return;
            }
            this.val$deleteFromFavoritesButton.setVisibility(0);
        } catch (JSONException e1) {
            // On a parse failure neither button is touched, so both keep whatever visibility they
            // had.
            Toast.makeText(this.val$context, "Connection or other problems(#5)", 0).show();
            e1.printStackTrace();
        }
    }
}
