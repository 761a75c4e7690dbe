/*
 * Handles the reply to an add-to-favorites request by toggling the two favorite buttons. A reply
 * with "success" true hides the add button and shows the delete button. A null reply or a false or
 * missing "success" shows the add button again so the user can retry.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$12 implements FutureCallback<String> {
    final Button val$addToFavoritesButton;
    final Context val$context;
    final Button val$deleteFromFavoritesButton;

    APIHelper$12(Button button, Context context, Button button2) {
        this.val$addToFavoritesButton = button;
        this.val$context = context;
        this.val$deleteFromFavoritesButton = button2;
    }

    public void onCompleted(Exception e, String result) {
        // The add button is made visible again here, so the caller is expected to have hidden it
        // while the request runs.
        if (result == null) {
            this.val$addToFavoritesButton.setVisibility(0);
            Toast.makeText(this.val$context, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            if (new JSONObject(result).optBoolean("success", false)) {
                this.val$addToFavoritesButton.setVisibility(8);
                this.val$deleteFromFavoritesButton.setVisibility(0);
                return;
            }
            // A missing "success" key counts as false, so only an explicit true swaps the buttons.
            this.val$addToFavoritesButton.setVisibility(0);
        } catch (JSONException e1) {
            // On a parse failure neither button is touched, so both keep whatever visibility they
            // had.
            Toast.makeText(this.val$context, "Connection or other problems(#5)", 0).show();
            e1.printStackTrace();
        }
    }
}
