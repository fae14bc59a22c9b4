/*
 * Shows MainActivity.pictures in a ListView through an ImageAdapter built directly on that list,
 * so saves and deletes in the adapter change the shared list. Tapping a row opens PreviewPicture
 * with the item's path in the "path" extra.
 */
package com.lannevik.whatsappstatussaver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class ImagesFragment extends android.support.v4.app.f {


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_one, container, false);
        ListView lv = rootView.findViewById(R.id.videoListView);
        final ImageAdapter adapter = new ImageAdapter(e(), MainActivity.pictures);



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent intent = new Intent(e(), PreviewPicture.class);
                // The item is read from the adapter's list when the tap happens, and that list is
                // the same object as MainActivity.pictures.
                intent.putExtra("path", adapter.getItems().get(position).getPath());
                a(intent);
            }

        });

        lv.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void f(Bundle savedInstanceState){
        super.f(savedInstanceState);
    }
}
