package com.lannevik.whatsappstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start, not a test: mvn -B -q test -Dtest=Launch -Dstatuses=DIR puts the files of DIR
 * in the statuses folder of the emulated storage, grants the storage permission as the phone's
 * user would, runs the ads-config stand-in (serving -DadUnitId), starts MainActivity and writes a
 * screenshot of its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // This is the folder the app reads statuses from, and it is made first so the copies below
        // have a target.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // -Dstatuses defaults to the working directory. listFiles gives null when the path is not
        // a directory, hence the check.
        File[] files = new File(System.getProperty("statuses", ".")).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, so only plain files are copied.
                if (file.isFile()) {
                    Files.copy(file.toPath(), new File(statuses, file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Granting before launch lets MainActivity load at once instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The server must be up before the activity starts, since starting it begins the ad unit
        // id fetch.
        adsconfig.AdsConfigServer.start(System.getProperty("adUnitId", "stand-in-ad-unit"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the fetch thread so interstitialAd has been set before it is read below.
        MainActivityTest.awaitFetch();
        System.out.println("Ad unit: " + MainActivity.interstitialAd.getAdUnitId());

        View window = activity.getWindow().getDecorView();
        // The size comes from the layout done during setup. ARGB_8888 keeps alpha for the PNG.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
