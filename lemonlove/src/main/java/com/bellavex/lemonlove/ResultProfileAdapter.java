/*
 * Binds ResultProfile items to rows of list_item_profile: the username, a comma-joined line of age
 * and place, and a photo that Ion loads into the row's image view.
 */
package com.bellavex.lemonlove;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ResultProfileAdapter extends ArrayAdapter<ResultProfile> {

    public ResultProfileAdapter(Context context, List<ResultProfile> resultProfileList) {
        // Passing 0 as the resource id is fine because getView inflates its own layout; the
        // adapter uses the caller's list, so later changes to it show after notifyDataSetChanged.
        super(context, 0, resultProfileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every field is set again below, so no value from an
        // earlier profile stays in the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile, parent, false);
        }
        ResultProfile r = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewUsername)).setText(r.Username);

        // Empty parts are skipped, so a profile with only a place shows just the place, and one
        // with neither shows an empty line.
        List<String> descList = new ArrayList<>();
        if (!TextUtils.isEmpty(r.BirthDate)) {
            descList.add(Helper.BirthDateToAge(r.BirthDate));
        }
        if (!TextUtils.isEmpty(r.Place)) {
            descList.add(r.Place);
        }
        ((TextView) convertView.findViewById(R.id.textViewDescription)).setText(TextUtils.join(", ", descList));

        // The launcher icon shows until the photo arrives.
        Ion.with((ImageView) convertView.findViewById(R.id.imageView)).placeholder(R.drawable.ic_launcher).load(r.Photo);
        return convertView;
    }
}
