/*
 * Main screen. On create it starts fetching an ad unit id and creates the three shared lists. Once
 * write-storage permission is held, it fills them by scanning the status folder and the save
 * folder, then passes a new ImagesFragment for R.id.container_body to f().a(). Status files ending
 * in mp4 or gif go to videos and those ending in jpg or png go to pictures, skipping any whose
 * name already exists in saveDirectory; every regular file in saveDirectory goes to saved. Each
 * bottom navigation item builds a new fragment and makes the load, show or request ad choice. The
 * lists, save path and ad object are static, so the adapters and fragments read them directly.
 */
package com.lannevik.whatsappstatussaver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.c {
    /**
     * True for two seconds after the first back press; a second press inside that window leaves
     * the activity.
     */
    boolean exitPending = false;
    /**
     * Ends with a slash so that callers can append a bare file name; it is computed once, when the
     * class loads.
     */
    public static String saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
    /**
     * Folder scanned for status files, both in onCreate and in onRequestPermissionsResult.
     */
    String statusDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
    /**
     * These are filled only once permission is granted and stay empty otherwise. Adapters built on
     * them share the same list objects.
     */
    public static List<VideoItem> videos;
    public static List<VideoItem> pictures;
    public static List<VideoItem> saved;
    /**
     * Null until a fetch by loadAdUnitId succeeds; each caller of requestAd checks for null and
     * calls loadAdUnitId instead.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set in onCreate; createInterstitial builds the ad object with it.
     */
    public static Context appContext;
    /**
     * Only ever set to 0 or 1 and never read.
     */
    public static int adLoadState = 0; //0 -> shown, 1 -> load requested
    /**
     * Trimmed body of the fetched text; null until a fetch succeeds.
     */
    public static String adUnitId = null;


    /**
     * Runs a plain GET on a new thread. Only on HTTP 200 does it store the trimmed body in
     * adUnitId and build interstitialAd from it. Any exception is swallowed, leaving both fields
     * as they were, and the connection is disconnected in finally. Each call starts another
     * thread, so repeated tab switches while no ad exists start repeated fetches.
     */
    public static void loadAdUnitId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://ads-config.example/adsense1.txt");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(false);

                    int response = urlConnection.getResponseCode();

                    InputStream inputStream = urlConnection.getInputStream();

                    int totalBytesRead = 0;
                    // totalSize is -1 when the response carries no length, so the size check below
                    // never matches and reading ends at end of stream. With a known length, say 40
                    // bytes, the loop breaks on the first read after 40 bytes have been counted.
                    int totalSize = urlConnection.getContentLength();
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    if (response == HttpURLConnection.HTTP_OK) {
                        StringBuilder stringBuilder = new StringBuilder();
                        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            if (totalSize == totalBytesRead)
                                break;
                            stringBuilder.append(new String(buffer, 0, bytesRead));
                            totalBytesRead += bytesRead;
                        }
                        inputStream.close();
                        // trim removes surrounding whitespace such as a trailing newline.
                        adUnitId = stringBuilder.toString().trim();
                        interstitialAd = createInterstitial();
                    }
                } catch (Exception ex) {
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Starts loading a new ad into the existing object; callers check that interstitialAd is
     * non-null first.
     */
    public static void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing unless an ad has finished loading, so callers need no check of their own.
     */
    public static void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Builds an ad object for the current adUnitId. Its listener overrides only call super, so ad
     * events change no state here.
     */
    private static InterstitialAd createInterstitial() {
        InterstitialAd iad = new InterstitialAd(appContext);
        iad.setAdUnitId(adUnitId);
        iad.setAdListener(new AdListener() {
            @Override
            public void b() {
                super.b();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void a() {
                super.a();
            }
        });
        return iad;
    }


    /**
     * Below API 23 (M), storage permission is granted at install, so true is returned without a
     * check; from 23 on, the method reports the runtime grant.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                return false;
            }
        } else {
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    /**
     * The first press sets exitPending and posts a reset 2000 ms later on a Handler of the calling
     * thread. Only a press before that reset runs reaches super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Each of the three items builds a new ImagesFragment, VideoListFragment or SavedFragment for
     * R.id.container_body, passes its label to g().a, and makes the three-way ad choice. An
     * unknown id returns false, so the item is not shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    f().a()
                            .a(R.id.container_body, new ImagesFragment())
                            .b();
                    g().a("  Photos");
                    if(interstitialAd == null){
                        loadAdUnitId();
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        showAd();
                        adLoadState = 0;
                    } else {
                        requestAd();
                        adLoadState = 1;
                    }
                    return true;
                case R.id.navigation_dashboard:
                    f().a()
                            .a(R.id.container_body, new VideoListFragment())
                            .b();
                    g().a("  Videos");
                    if(interstitialAd == null){
                        loadAdUnitId();
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        showAd();
                        adLoadState = 0;
                    } else {
                        requestAd();
                        adLoadState = 1;
                    }
                    return true;
                case R.id.navigation_notifications:
                    f().a()
                            .a(R.id.container_body, new SavedFragment())
                            .b();
                    g().a("  Saved");
                    if(interstitialAd == null){
                        loadAdUnitId();
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        showAd();
                        adLoadState = 0;
                    } else {
                        requestAd();
                        adLoadState = 1;
                    }
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        g().a(true);
        g().a(R.drawable.ic_action);

        loadAdUnitId();

        videos = new ArrayList<VideoItem>();
        pictures = new ArrayList<VideoItem>();
        saved = new ArrayList<>();
        appContext = getApplicationContext();
        // Request code 1 is not checked later; onRequestPermissionsResult treats every result the
        // same way.
        if (!checkStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            //granted
            File savedDir = new File(saveDirectory);
            if(!savedDir.exists()) savedDir.mkdir();
            File dir = new File(statusDirectory);
            // listFiles returns null when the status folder is missing or unreadable, and no
            // status is listed then.
            File[] statuses = dir.listFiles();
            if (statuses != null) {
                for (File child : statuses) {
                    if (child.isFile()) {
                        String name = child.getName();
                        // Matching uses the ending of the lowercased name, so clip.MP4 counts as a
                        // video. Files with other endings are ignored.
                        if (name.toLowerCase().endsWith("mp4") || name.toLowerCase().endsWith("gif")) {
                            // A status whose name already exists in saveDirectory counts as saved
                            // and is left out of videos and pictures.
                            if(new File(saveDirectory + name).exists()) continue;
                            videos.add(new VideoItem(child.getAbsolutePath()));
                        } else if (name.toLowerCase().endsWith("jpg") || name.toLowerCase().endsWith("png")) {
                            if(new File(saveDirectory + name).exists()) continue;
                            pictures.add(new VideoItem(child.getAbsolutePath()));
                        }
                    }
                }
            }

            // listFiles returns null when the folder could not be made or read: nothing is saved then.
            File[] savedFiles = savedDir.listFiles();
            if (savedFiles != null) {
                for (File child : savedFiles) {
                    if (child.isFile()) {
                        saved.add(new VideoItem(child.getAbsolutePath()));
                    }
                }
            }

            f().a()
                    .a(R.id.container_body, new ImagesFragment())
                    .b();
            g().a("  Photos");
        }

        // The listener is attached in both branches, so tabs work while the permission request is
        // pending, though the lists are still empty then.
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission
            Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);

            File dir = new File(saveDirectory);
            if(!dir.exists()) dir.mkdir();

            dir = new File(statusDirectory);
            File[] statuses = dir.listFiles();
            if (statuses != null) {
                for (File child : statuses) {
                    if (child.isFile()) {
                        String name = child.getName();
                        if (name.toLowerCase().endsWith("mp4") || name.toLowerCase().endsWith("gif")) {
                            if(new File(saveDirectory + name).exists()) continue;
                            videos.add(new VideoItem(child.getAbsolutePath()));
                        } else if (name.toLowerCase().endsWith("jpg") || name.toLowerCase().endsWith("png")) {
                            if(new File(saveDirectory + name).exists()) continue;
                            pictures.add(new VideoItem(child.getAbsolutePath()));
                        }
                    }
                }
            }

            dir = new File(saveDirectory);
            File[] savedFiles = dir.listFiles();
            if (savedFiles != null) {
                for (File child : savedFiles) {
                    if (child.isFile()) {
                        saved.add(new VideoItem(child.getAbsolutePath()));
                    }
                }
            }

            f().a()
                    .a(R.id.container_body, new ImagesFragment())
                    .b();
            g().a("  Photos");
        } else {
            finish();
        }
    }

}
