/*
 * Sets the initial state of the favorite buttons from the server's "is_favorited" flag, so exactly
 * one of add or delete is visible.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class IsFavoritedCallback implements FutureCallback<String> {
    final Button addToFavoritesButton;
    final Context context;
    final Button deleteFromFavoritesButton;

    IsFavoritedCallback(Context context, Button addToFavoritesButton, Button deleteFromFavoritesButton) {
        this.context = context;
        this.addToFavoritesButton = addToFavoritesButton;
        this.deleteFromFavoritesButton = deleteFromFavoritesButton;
    }

    public void onCompleted(Exception e, String result) {
        // On a null reply neither button changes, so they stay as the layout or caller left them.
        if (result == null) {
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A missing "is_favorited" key reads as false, which shows the add button and hides
            // the delete button.
            if (new JSONObject(result).optBoolean("is_favorited", false)) {
                this.addToFavoritesButton.setVisibility(View.GONE);
                this.deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                return;
            }
            this.addToFavoritesButton.setVisibility(View.VISIBLE);
            this.deleteFromFavoritesButton.setVisibility(View.GONE);
        } catch (JSONException e1) {
            // A parse failure is logged and reported; neither button changes.
            e1.printStackTrace();
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
        }
    }
}
