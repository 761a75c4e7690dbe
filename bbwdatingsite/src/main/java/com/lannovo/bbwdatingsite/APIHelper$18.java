/*
 * Fills a profile screen from a JSON object. It puts the bio in one TextView and a comma-joined
 * description of gender, age and place in another. It then loads the photo into the ImageView,
 * using the launcher icon as placeholder.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class APIHelper$18 implements FutureCallback<String> {
    final TextView val$bioTextView;
    final Context val$context;
    final TextView val$descriptionTextView;
    final ImageView val$imageView;

    APIHelper$18(Context context, TextView textView, TextView textView2, ImageView imageView) {
        this.val$context = context;
        this.val$bioTextView = textView;
        this.val$descriptionTextView = textView2;
        this.val$imageView = imageView;
    }

    public void onCompleted(Exception e, String result) {
        // On a null reply nothing is filled in, so the views keep their previous contents.
        if (result == null) {
            Toast.makeText(this.val$context, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            // Only this constructor can throw here, because every read below uses optString with a
            // default.
            JSONObject jsonObject = new JSONObject(result);
            this.val$bioTextView.setText(jsonObject.optString("bio", ""));
            String birthDate = jsonObject.optString("birth_date", "");
            String gender = jsonObject.optString("gender", "");
            String place = jsonObject.optString("place", "");
            String photo = jsonObject.optString("photo", "");
            List<String> descList = new ArrayList<>();
            // Only "m" and "f" add a gender entry; any other value, including "", adds nothing.
            if (gender.equals("m")) {
                descList.add(this.val$context.getString(R.string.male));
            }
            if (gender.equals("f")) {
                descList.add(this.val$context.getString(R.string.female));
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
            this.val$descriptionTextView.setText(TextUtils.join(", ", descList));
            ((Builders.Any.BF) ((Builders.Any.B) Ion.with(this.val$context).load(photo)).withBitmap().placeholder((int) R.drawable.ic_launcher)).intoImageView(this.val$imageView);
        } catch (JSONException e1) {
            Toast.makeText(this.val$context, "Connection or other problems(#5)", 0).show();
            e1.printStackTrace();
        }
    }
}
