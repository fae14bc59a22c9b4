/*
 * Lists MainActivity.saved through a VideoAdapter, which picks a picture row or a video row for
 * each item. The adapter shares that list object, so entries ImageAdapter adds there appear when
 * this view is built.
 */
package com.lannevik.whatsappstatussaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SavedFragment extends android.support.v4.app.f {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(
                R.layout.fragment_three, container, false);
        ListView lv = rootView.findViewById(R.id.videoListView);
        final VideoAdapter adapter = new VideoAdapter(e(), MainActivity.saved);

        lv.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void f(Bundle savedInstanceState){
        super.f(savedInstanceState);
    }
}
