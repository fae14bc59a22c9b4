/*
 * Fragment that shows the videos tab: it inflates a layout holding a ListView and fills it through
 * a VideoAdapter over the list in MainActivity.videos.
 */
package com.lannevik.whatsappstatussaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class VideoListFragment extends android.support.v4.app.f {

    /**
     * The stub base class f calls this from onCreateView, so what it returns becomes the
     * fragment's view.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(
                R.layout.fragment_two, container, false);
        ListView lv = rootView.findViewById(R.id.videoListView);
        // The adapter is given MainActivity.videos itself, so the rows follow whatever that static
        // list holds when the adapter reads it.
        final VideoAdapter adapter = new VideoAdapter(e(), MainActivity.videos);

        lv.setAdapter(adapter);
        return rootView;
    }
}
