/*
 * Handles the reply to an add-to-favorites request by toggling the two favorite buttons. A reply
 * with "success" true hides the add button and shows the delete button. A null reply or a false or
 * missing "success" shows the add button again so the user can retry.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AddToFavoritesCallback implements FutureCallback<String> {
    final Button addToFavoritesButton;
    final Context context;
    final Button deleteFromFavoritesButton;

    AddToFavoritesCallback(Button addToFavoritesButton, Context context, Button deleteFromFavoritesButton) {
        this.addToFavoritesButton = addToFavoritesButton;
        this.context = context;
        this.deleteFromFavoritesButton = deleteFromFavoritesButton;
    }

    public void onCompleted(Exception e, String result) {
        // The add button is made visible again here, so the caller is expected to have hidden it
        // while the request runs.
        if (result == null) {
            this.addToFavoritesButton.setVisibility(View.VISIBLE);
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (new JSONObject(result).optBoolean("success", false)) {
                this.addToFavoritesButton.setVisibility(View.GONE);
                this.deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                return;
            }
            // A missing "success" key counts as false, so only an explicit true swaps the buttons.
            this.addToFavoritesButton.setVisibility(View.VISIBLE);
        } catch (JSONException e1) {
            // On a parse failure neither button is touched, so both keep whatever visibility they
            // had.
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
