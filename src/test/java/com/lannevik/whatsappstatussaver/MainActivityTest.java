/*
 * Robolectric tests of MainActivity, its three tabs, its lists and its preview screen, run on
 * emulated external storage. Each test writes files into the WhatsApp statuses folder or the save
 * folder, grants or withholds the storage permission and starts the activity. It then checks the
 * static lists MainActivity.pictures, videos and saved, the fragment in container_body, the
 * action-bar title, started intents, media-store inserts, toasts and dialogs. The ad tests start
 * the local ads-config server and wait until the activity's background fetch thread has finished.
 * MainActivity keeps this state in static fields, so setUp resets the save folder and the
 * interstitial ad before each test.
 */
package com.lannevik.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    File statuses;
    HttpsServer adsConfig;

    @Before
    public void setUp() {
        File storage = Environment.getExternalStorageDirectory();
        // saveDirectory is static and would carry over between tests, so it is set afresh here.
        // The trailing slash matters because tests build paths by plain concatenation, as in
        // saveDirectory + name.
        MainActivity.saveDirectory = storage.getAbsolutePath() + "/Status Saver/";
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Clearing the static ad lets the fetch tests tell whether a fetch in this test created
        // it.
        MainActivity.interstitialAd = null;
    }

    @After
    public void tearDown() {
        // Only the ad tests start a server; it is stopped so that the next test can bind port 443
        // again.
        if (adsConfig != null) {
            adsConfig.stop(0);
        }
    }

    /** Waits, for ten seconds at most, until no ad unit id fetch is running. */
    static void awaitFetch() throws InterruptedException {
        // Polls every 50 ms, up to 200 times (10 s), while any live thread has a stack frame in
        // class MainActivity$1. If no such thread is running, it returns at once; after 10 s it
        // returns without failing.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                java.util.Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(MainActivity.class.getName() + "$1"))); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Creates dir when needed and writes the file's own name as its content, replacing any earlier
     * file. A copy can then be checked by reading it back and comparing it with the name.
     */
    static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /**
     * Reduces items to sorted file names, so assertions do not depend on the order in which the
     * activity lists files. The sort is case-sensitive, so "B.PNG" comes before "a.jpg".
     */
    static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            names.add(new File(item.getPath()).getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    /**
     * Runs the activity through its whole start-up lifecycle, then runs the queued main-looper
     * tasks so posted work such as fragment transactions is done before the test looks.
     */
    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Granting before start makes the activity find the permission already held; without it the
     * activity asks for it instead, as permissionIsAskedAndGrantLoads checks.
     */
    void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startLoadsStatusesAndShowsPhotos() throws IOException {
        // jpg and png files are expected in pictures, mp4 and gif in videos, and the txt file in
        // neither.
        for (String name : new String[]{"a.jpg", "B.PNG", "c.mp4", "d.gif", "e.txt", "f.jpg"}) {
            write(statuses, name);
        }
        // f.jpg also exists in the save folder, and the assertions expect it under saved only, not
        // under pictures.
        write(new File(MainActivity.saveDirectory), "f.jpg");
        grant();

        MainActivity activity = start();

        assertEquals(List.of("B.PNG", "a.jpg"), names(MainActivity.pictures));
        assertEquals(List.of("c.mp4", "d.gif"), names(MainActivity.videos));
        assertEquals(List.of("f.jpg"), names(MainActivity.saved));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof ImagesFragment);
        assertEquals("  Photos", activity.getActionBar().getTitle());
    }

    void tap(MainActivity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list(MainActivity activity) {
        ListView list = activity.findViewById(R.id.videoListView);
        // A ListView makes no rows until it is laid out, so it is measured and laid out at 320 by
        // 2000 pixels to get its rows as children. The photo, video and saved tabs are all found
        // here under the videoListView id.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    @Test
    public void permissionIsAskedAndGrantLoads() throws IOException {
        write(statuses, "a.jpg");
        MainActivity activity = start();
        // Request code 1 is the code the test later passes to onRequestPermissionsResult.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(MainActivity.pictures.isEmpty());

        // Calling the result method directly stands in for the user accepting the system dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a.jpg"), names(MainActivity.pictures));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof ImagesFragment);
        assertEquals("  Photos", activity.getActionBar().getTitle());
    }

    @Test
    public void aSaveFolderThatCannotBeMadeLeavesSavedEmpty() throws IOException {
        write(statuses, "a.jpg");
        // The save folder is placed under a plain file, so it cannot be made. Loading is expected
        // to go on anyway and leave saved empty, both after a grant by result and when the
        // permission is already held at start.
        MainActivity.saveDirectory = write(statuses.getParentFile(), "file").getAbsolutePath() + "/Status Saver/";
        start().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("a.jpg"), names(MainActivity.pictures));
        grant();
        start();
        assertEquals(List.of("a.jpg"), names(MainActivity.pictures));
        assertTrue(MainActivity.saved.isEmpty());
    }

    @Test
    public void permissionDeniedOrEmptyFinishes() {
        MainActivity denied = start();
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        MainActivity empty = start();
        // An empty result, with no permissions and no grants, is expected to finish the activity
        // just as a denial does.
        empty.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tabsSwapFragmentsAndTitles() {
        grant();
        MainActivity activity = start();
        Class<?>[] fragments = {ImagesFragment.class, VideoListFragment.class, SavedFragment.class};
        String[] titles = {"  Photos", "  Videos", "  Saved"};
        // Tabs are visited in the order 1, 2, 0, so every tap changes the tab, including the last
        // one back to Photos, which was already shown at start.
        for (int tab : new int[]{1, 2, 0}) {
            tap(activity, tab);
            assertEquals(fragments[tab], activity.getFragmentManager().findFragmentById(R.id.container_body).getClass());
            assertEquals(titles[tab], activity.getActionBar().getTitle());
        }
    }

    @Test
    public void photoRowShowsPictureAndOpensPreview() throws IOException {
        File picture = write(statuses, "a.jpg");
        grant();
        MainActivity activity = start();
        ListView list = list(activity);
        assertEquals(1, list.getChildCount());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.pictureView)).getDrawable());

        // A click on row 0 is expected to start PreviewPicture with the file's absolute path in
        // the "path" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPicture.class.getName(), started.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), started.getStringExtra("path"));
    }

    @Test
    public void previewShowsPictureAndUpFinishes() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPicture.class)
                .putExtra("path", write(statuses, "a.jpg").getAbsolutePath());
        PreviewPicture preview = Robolectric.buildActivity(PreviewPicture.class, intent).setup().get();
        assertEquals("Preview", preview.getActionBar().getTitle());
        // Up navigation must be enabled, and choosing android.R.id.home must finish the preview.
        assertTrue((preview.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(((ImageView) preview.findViewById(R.id.imgView)).getDrawable());
        shadowOf(preview).clickMenuItem(android.R.id.home);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveCopiesRegistersWithItsMimeTypeAndMovesRowToSaved() throws IOException {
        write(statuses, "a.jpg");
        write(statuses, "B.PNG");
        grant();
        MainActivity activity = start();
        // The first row is saved twice. Each save moves its item out of pictures, so the second
        // round saves the other file; the name is read from pictures.get(0) because the order is
        // not fixed.
        for (int i = 0; i < 2; i++) {
            String name = new File(MainActivity.pictures.get(0).getPath()).getName();
            list(activity).getChildAt(0).findViewById(R.id.btnSave).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File copy = new File(MainActivity.saveDirectory + name);
            assertEquals(name, new String(java.nio.file.Files.readAllBytes(copy.toPath())));
            // Collects the content values of every media-store insert and checks the newest: its
            // path, a MIME type that matches the extension ("PNG" gives image/png, else
            // image/jpeg), and a date taken.
            List<ContentValues> inserts = shadowOf(activity.getContentResolver()).getInsertStatements()
                    .stream().map(statement -> statement.getContentValues()).collect(java.util.stream.Collectors.toList());
            ContentValues values = inserts.get(inserts.size() - 1);
            assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(name.endsWith("PNG") ? "image/png" : "image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
            assertNotNull(values.getAsLong(MediaStore.Images.Media.DATE_TAKEN));
            assertEquals("Saved to gallery!", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(MainActivity.pictures.isEmpty());
        assertEquals(0, list(activity).getChildCount());
        assertEquals(List.of("B.PNG", "a.jpg"), names(MainActivity.saved));
    }

    @Test
    public void saveOfAVanishedFileKeepsItsRow() throws IOException {
        File picture = write(statuses, "a.jpg");
        grant();
        MainActivity activity = start();
        // The file disappears after it was listed, so the save has nothing to copy. No insert is
        // expected, the row stays, and saved stays empty.
        picture.delete();
        list(activity).getChildAt(0).findViewById(R.id.btnSave).performClick();
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(1, MainActivity.pictures.size());
        assertEquals(1, list(activity).getChildCount());
        assertTrue(MainActivity.saved.isEmpty());
    }

    @Test
    public void deleteAsksAndYesRemovesFileAndRowNoKeepsThem() throws IOException {
        File picture = write(statuses, "a.jpg");
        grant();
        MainActivity activity = start();
        // The negative button goes first so the file still exists for the positive round. After No
        // the file and the row are kept; after Yes both are gone.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            list(activity).getChildAt(0).findViewById(R.id.btnDelete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Confirm Delete", shadowOf(dialog).getTitle());
            assertEquals("Are you sure you want to delete?", shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean kept = button == AlertDialog.BUTTON_NEGATIVE;
            assertEquals(kept, picture.exists());
            assertEquals(kept ? 1 : 0, MainActivity.pictures.size());
            assertEquals(kept ? 1 : 0, list(activity).getChildCount());
        }
    }

    @Test
    public void videosTabGivesEachVideoItsUri() throws IOException {
        File video = write(statuses, "c.mp4");
        grant();
        MainActivity activity = start();
        tap(activity, 1);
        VideoView view = list(activity).getChildAt(0).findViewById(R.id.videoView);
        // The video view is expected to hold the file's absolute path as its URI.
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoURIString());
    }

    @Test
    public void savedRowsMatchTheirItemKindEvenWhenRecycled() throws IOException {
        File saveDir = new File(MainActivity.saveDirectory);
        File picture = write(saveDir, "a.jpg");
        File video = write(saveDir, "b.mp4");
        grant();
        MainActivity activity = start();
        tap(activity, 2);
        ListView list = list(activity);
        // The order of saved is not fixed, so p is the row index of the picture and 1 - p is that
        // of the video.
        int p = MainActivity.saved.get(0).getPath().equals(picture.getAbsolutePath()) ? 0 : 1;
        View pictureRow = list.getChildAt(p);
        View videoRow = list.getChildAt(1 - p);
        assertNotNull(((ImageView) pictureRow.findViewById(R.id.pictureView)).getDrawable());
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) videoRow.findViewById(R.id.videoView)).getVideoURIString());

        // Passing each row to getView as the convertView of the other kind checks that the adapter
        // still gives a video view with the right URI, and an image view with a picture, when a
        // row of the wrong kind is offered for reuse.
        VideoView recycledVideo = list.getAdapter().getView(1 - p, pictureRow, list).findViewById(R.id.videoView);
        assertEquals(video.getAbsolutePath(), shadowOf(recycledVideo).getVideoURIString());
        ImageView recycledPicture = list.getAdapter().getView(p, videoRow, list).findViewById(R.id.pictureView);
        assertNotNull(recycledPicture.getDrawable());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        grant();
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The first BACK shows the toast. Waiting 2001 ms goes past the two-second window, so the
        // second BACK only shows the toast again, for two toasts in all. The third BACK, coming
        // straight after, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchLeavesNoAdAndATabTapFetchesTheTrimmedId() throws Exception {
        grant();
        MainActivity activity = start();
        // No server is running yet, so the fetch started at launch fails and no ad is made.
        awaitFetch();
        assertNull(MainActivity.interstitialAd);

        // The served id carries spaces and a newline. The tab tap starts another fetch, and the id
        // is expected to be trimmed to "unit-1".
        adsConfig = adsconfig.AdsConfigServer.start("  unit-1\n");
        tap(activity, 1);
        awaitFetch();
        assertEquals("unit-1", MainActivity.adUnitId);
        assertEquals("unit-1", MainActivity.interstitialAd.getAdUnitId());
    }

    @Test
    public void adIsRequestedWhenNotLoadedAndShownWhenLoaded() throws Exception {
        adsConfig = adsconfig.AdsConfigServer.start("unit-2");
        write(statuses, "a.jpg");
        grant();
        MainActivity activity = start();
        awaitFetch();
        assertFalse(MainActivity.interstitialAd.isLoaded());

        // Saving while the ad is not loaded is expected to request a load, setting adLoadState to
        // 1. The next tab tap, with the ad loaded, sets adLoadState back to 0, and the ad then
        // reports that it is not loaded.
        list(activity).getChildAt(0).findViewById(R.id.btnSave).performClick();
        assertEquals(1, MainActivity.adLoadState);
        assertTrue(MainActivity.interstitialAd.isLoaded());
        tap(activity, 2);
        assertEquals(0, MainActivity.adLoadState);
        assertFalse(MainActivity.interstitialAd.isLoaded());
    }
}
