/*
 * Shows one image: the image_url extra is loaded with Ion into the layout's ImageView, and the
 * launcher icon shows until the bitmap arrives.
 */
package com.bellavex.lemonlove;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

public class PhotoViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        String image_url = getIntent().getStringExtra("image_url");
        Ion.with(this).load(image_url).withBitmap().placeholder(R.drawable.ic_launcher).intoImageView(imageView);
    }
}
