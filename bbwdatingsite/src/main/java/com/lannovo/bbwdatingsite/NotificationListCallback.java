/*
 * Turns a JSON array from the server into Notification objects, each holding text, click type,
 * click value and creation time. It appends them to the caller's list and refreshes the adapter
 * that displays it. The progress bar is hidden before any result is handled.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class NotificationListCallback implements FutureCallback<String> {
    final Context context;
    final List<Notification> notificationList;
    final NotificationAdapter notificationAdapter;
    final ProgressBar progressBar;

    NotificationListCallback(ProgressBar progressBar, Context context, List<Notification> notificationList, NotificationAdapter notificationAdapter) {
        this.progressBar = progressBar;
        this.context = context;
        this.notificationList = notificationList;
        this.notificationAdapter = notificationAdapter;
    }

    public void onCompleted(Exception e, String result) {
        // Hidden first so the bar clears whether the reply is null, malformed or valid.
        this.progressBar.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            // Entries are appended, so the list keeps any notifications it already held. An empty
            // array adds nothing, but the adapter is still notified.
            for (int i = 0; i < length; i++) {
                Notification notification = new Notification();
                // Each field defaults to "" when its key is missing, so a sparse entry still
                // becomes a Notification.
                notification.Text = jsonArray.getJSONObject(i).optString("text", "");
                notification.ClickType = jsonArray.getJSONObject(i).optString("click_type", "");
                notification.ClickValue = jsonArray.getJSONObject(i).optString("click_value", "");
                notification.CreatedAt = jsonArray.getJSONObject(i).optString("created_at", "");
                this.notificationList.add(notification);
            }
            // Skipped when parsing throws partway, even though entries before the bad element were
            // already added to the list.
            this.notificationAdapter.notifyDataSetChanged();
        } catch (JSONException e1) {
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
