package com.lannevik.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    File statuses;

    @Before
    public void setUp() {
        File storage = Environment.getExternalStorageDirectory();
        MainActivity.saveDirectory = storage.getAbsolutePath() + "/Status Saver/";
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        MainActivity.interstitialAd = null;
    }

    static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            names.add(new File(item.getPath()).getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startLoadsStatusesAndShowsPhotos() throws IOException {
        for (String name : new String[]{"a.jpg", "B.PNG", "c.mp4", "d.gif", "e.txt", "f.jpg"}) {
            write(statuses, name);
        }
        write(new File(MainActivity.saveDirectory), "f.jpg");
        grant();

        MainActivity activity = start();

        assertEquals(List.of("B.PNG", "a.jpg"), names(MainActivity.pictures));
        assertEquals(List.of("c.mp4", "d.gif"), names(MainActivity.videos));
        assertEquals(List.of("f.jpg"), names(MainActivity.saved));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof ImagesFragment);
        assertEquals("  Photos", activity.getActionBar().getTitle());
    }
}
