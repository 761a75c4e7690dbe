/*
 * Fills a profile screen from a JSON object. It puts the bio in one TextView and a comma-joined
 * description of gender, age and place in another. It then loads the photo into the ImageView,
 * using the launcher icon as placeholder.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowProfileCallback implements FutureCallback<String> {
    final TextView bioTextView;
    final Context context;
    final TextView descriptionTextView;
    final ImageView imageView;

    ShowProfileCallback(Context context, TextView bioTextView, TextView descriptionTextView, ImageView imageView) {
        this.context = context;
        this.bioTextView = bioTextView;
        this.descriptionTextView = descriptionTextView;
        this.imageView = imageView;
    }

    public void onCompleted(Exception e, String result) {
        // On a null reply nothing is filled in, so the views keep their previous contents.
        if (result == null) {
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only this constructor can throw here, because every read below uses optString with a
            // default.
            JSONObject jsonObject = new JSONObject(result);
            this.bioTextView.setText(jsonObject.optString("bio", ""));
            String birthDate = jsonObject.optString("birth_date", "");
            String gender = jsonObject.optString("gender", "");
            String place = jsonObject.optString("place", "");
            String photo = jsonObject.optString("photo", "");
            List<String> descList = new ArrayList<>();
            // Only "m" and "f" add a gender entry; any other value, including "", adds nothing.
            if (gender.equals("m")) {
                descList.add(this.context.getString(R.string.male));
            }
            if (gender.equals("f")) {
                descList.add(this.context.getString(R.string.female));
            }
            if (!TextUtils.isEmpty(birthDate)) {
                // The birth date is passed to Helper.BirthDateToAge only when non-empty, so an
                // absent date adds no age entry.
                descList.add(Helper.BirthDateToAge(birthDate));
            }
            if (!TextUtils.isEmpty(place)) {
                descList.add(place);
            }
            // Empty parts are skipped, so the separators never double up. With gender "x", no
            // birth date and place "Leeds", the text is just "Leeds"; with all fields empty it is
            // "". The photo URL is then loaded with the launcher icon as placeholder.
            this.descriptionTextView.setText(TextUtils.join(", ", descList));
            Ion.with(this.context).load(photo).withBitmap().placeholder(R.drawable.ic_launcher).intoImageView(this.imageView);
        } catch (JSONException e1) {
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
