/*
 * Shows one picture. onCreate decodes the file named by the "path" extra, which ImagesFragment
 * sets, into R.id.imgView. Selecting android.R.id.home finishes the activity.
 */
package com.lannevik.whatsappstatussaver;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

public class PreviewPicture extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        g().b(true); // show back button
        g().a("Preview");
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        ImageView imageView = findViewById(R.id.imgView);
        // A file that cannot be decoded gives a null bitmap and an empty image view.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
