/*
 * Handles the reply to a remove-from-favorites request, mirroring the add case. A reply with
 * "success" true shows the add button and hides the delete button. A null reply or a non-true
 * "success" shows the delete button again.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteFromFavoritesCallback implements FutureCallback<String> {
    final Button addToFavoritesButton;
    final Context context;
    final Button deleteFromFavoritesButton;

    /**
     * The first Button argument is the delete button and the third is the add button, the reverse
     * of the add-favorite callback.
     */
    DeleteFromFavoritesCallback(Button deleteFromFavoritesButton, Context context, Button addToFavoritesButton) {
        this.deleteFromFavoritesButton = deleteFromFavoritesButton;
        this.context = context;
        this.addToFavoritesButton = addToFavoritesButton;
    }

    public void onCompleted(Exception e, String result) {
        if (result == null) {
            this.deleteFromFavoritesButton.setVisibility(View.VISIBLE);
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // optBoolean falls back to false, so a body lacking "success" leaves the delete button
            // in place.
            if (new JSONObject(result).optBoolean("success", false)) {
                this.addToFavoritesButton.setVisibility(View.VISIBLE);
                this.deleteFromFavoritesButton.setVisibility(View.GONE);
                return;
            }
            this.deleteFromFavoritesButton.setVisibility(View.VISIBLE);
        } catch (JSONException e1) {
            // On a parse failure neither button is touched, so both keep whatever visibility they
            // had.
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
