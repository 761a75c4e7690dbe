/*
 * Sets the initial state of the favorite buttons from the server's "is_favorited" flag, so exactly
 * one of add or delete is visible.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$14 implements FutureCallback<String> {
    final Button val$addToFavoritesButton;
    final Context val$context;
    final Button val$deleteFromFavoritesButton;

    APIHelper$14(Context context, Button button, Button button2) {
        this.val$context = context;
        this.val$addToFavoritesButton = button;
        this.val$deleteFromFavoritesButton = button2;
    }

    public void onCompleted(Exception e, String result) {
        // On a null reply neither button changes, so they stay as the layout or caller left them.
        if (result == null) {
            Toast.makeText(this.val$context, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            // A missing "is_favorited" key reads as false, which shows the add button and hides
            // the delete button.
            if (new JSONObject(result).optBoolean("is_favorited", false)) {
                this.val$addToFavoritesButton.setVisibility(8);
                this.val$deleteFromFavoritesButton.setVisibility(0);
                return;
            }
            this.val$addToFavoritesButton.setVisibility(0);
            this.val$deleteFromFavoritesButton.setVisibility(8);
        } catch (JSONException e1) {
            // A parse failure is logged and reported; neither button changes.
            e1.printStackTrace();
            Toast.makeText(this.val$context, "Connection or other problems(#5)", 0).show();
        }
    }
}
