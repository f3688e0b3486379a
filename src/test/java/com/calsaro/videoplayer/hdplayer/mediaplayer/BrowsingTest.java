/*
 * Drives MainActivity under Robolectric over a stub media-store provider holding three videos in
 * two temporary folders. The tests click buttons, list rows and action-mode menu items, then check
 * the rows shown, dialogs, files on disk and store rows. The helpers idle the main looper after
 * each action so that posted work and fragment transactions finish. AsyncTasks run inline by
 * default, and dialogButtonOnBackgroundThread switches to a real thread to check that list rows
 * change only once the main looper runs.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.MainActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.VideoPlayerActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mediastore.MediaStoreStub;
import unnamed.FoldersFragment;
import unnamed.FolderVideosFragment;
import unnamed.MainFragment;
import unnamed.MediaLayerTest;

/** Home and browsing through MainActivity, over videos a, b in Movies and c in Camera. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Gives each test fresh Camera and Movies directories, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;
    File camera, movies, a, b, c;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so a task started by a click finishes within
        // that click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers MediaStoreStub for the media-store authority, so the app's ContentResolver
        // calls reach it.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        camera = tmp.newFolder("Camera");
        movies = tmp.newFolder("Movies");
        // Sizes 5120, 1024 and 2048 bytes with 65000 ms each: Movies totals 3072 bytes and all
        // three total 8192.
        c = MediaLayerTest.addVideo(RuntimeEnvironment.getApplication(), camera, "c.mp4", 5120, 65000);
        a = MediaLayerTest.addVideo(RuntimeEnvironment.getApplication(), movies, "a.mp4", 1024, 65000);
        b = MediaLayerTest.addVideo(RuntimeEnvironment.getApplication(), movies, "b.mp4", 2048, 65000);
        // setup takes the activity through create, start and resume, so the home screen is already
        // showing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void idle() {
        // Runs every pending main-looper task, including fragment commits and work posted back
        // from background tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    Fragment current() {
        // Whichever fragment currently fills the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    ListView list() {
        return current().getView().findViewById(R.id.listview);
    }

    List<String> rows(int id) {
        List<String> texts = new ArrayList<>();
        // Each row is built through getView with a null convertView, so every row is freshly bound
        // from the adapter's data.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            texts.add(((TextView) list().getAdapter().getView(i, null, list()).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Position 0 is Camera and 1 is Movies, since folders come in path order.
     */
    void openFolder(int position) {
        click(R.id.btn_folders);
        tap(position);
    }

    void tap(int position) {
        shadowOf(list()).performItemClick(position);
        idle();
    }

    ActionMode mode() {
        // Reads ListView's private action-mode field by reflection; the field is null once the
        // mode has finished.
        return ReflectionHelpers.getField(list(), "mChoiceActionMode");
    }

    /** Checks the rows (starting the action mode) and picks the action mode's menu item. */
    void act(int item, int... positions) {
        for (int position : positions) {
            // Checking a row starts the action mode; with no positions given, the rows already
            // checked and the open mode are used.
            list().setItemChecked(position, true);
        }
        mode().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    String text(int id) {
        // Reads a text view of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Clicks a dialog button and runs the task it starts on a thread of its own, as a device does. */
    void dialogButtonOnBackgroundThread(int id) {
        // Each task runs on a new thread that is joined before returning, so the work is done when
        // the click returns, while anything it posts to the main thread waits until idle.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread thread = new Thread(work);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupted join turns into a test failure.
                throw new AssertionError(e);
            }
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    int storeRows() {
        // Counts every row in the store's video table; try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    void canWrite(boolean allowed) {
        AppOpsManager ops = activity.getSystemService(AppOpsManager.class);
        // Sets the write-settings app op for this app, which decides whether a tapped video plays
        // or the app asks for the right.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Folders list in path order with their video counts.
     */
    @Test
    public void foldersListsBothFoldersWithCounts() {
        click(R.id.btn_folders);
        assertTrue(current() instanceof FoldersFragment);
        assertEquals(Arrays.asList("Camera", "Movies"), rows(R.id.folder_name));
        assertEquals(Arrays.asList("1 videos", "2 videos"), rows(R.id.total_videos));
    }

    @Test
    public void folderTapShowsItsVideosAndBackWalksHomeThenOut() {
        // Opens Movies, the second folder.
        openFolder(1);
        assertTrue(current() instanceof FolderVideosFragment);
        assertEquals("Movies", activity.getTitle().toString());
        assertEquals(Arrays.asList("a", "b"), rows(R.id.video_title));
        // Back moves one screen at a time: videos to folders, folders to home, and at home it
        // finishes the activity.
        back();
        assertTrue(current() instanceof FoldersFragment);
        back();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("check") instanceof MainFragment);
        assertTrue(current() instanceof MainFragment);
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    /**
     * The all-videos screen lists every video sorted by path, and each 65000 ms duration shows as
     * "01:05".
     */
    @Test
    public void allVideosListsEveryVideo() {
        click(R.id.btn_all_videos);
        assertEquals("All Videos", activity.getTitle().toString());
        assertEquals(Arrays.asList("c", "a", "b"), rows(R.id.video_title));
        assertEquals(Arrays.asList("01:05", "01:05", "01:05"), rows(R.id.video_duration));
    }

    @Test
    public void folderDeleteCancelKeepsAndOkRemovesRowsFilesAndStoreRows() {
        click(R.id.btn_folders);
        // Selects Movies and asks to delete it; Cancel has to leave both rows and both files in
        // place.
        act(R.id.menu_delete, 1);
        dialogButton(R.id.btn_cancel);
        assertEquals(2, list().getAdapter().getCount());
        assertTrue(a.exists() && b.exists());
        // Movies is still checked after Cancel, so the same mode deletes it this time.
        act(R.id.menu_delete);
        dialogButtonOnBackgroundThread(R.id.btn_ok);
        // The shown rows change only on the main thread.
        assertEquals(2, list().getAdapter().getCount());
        idle();
        // Only Camera is left: the Movies row, both of its files and their store rows are gone,
        // and c stays.
        assertEquals(Arrays.asList("Camera"), rows(R.id.folder_name));
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(1, storeRows());
        // A finished delete also ends the selection mode.
        assertNull(mode());
    }

    @Test
    public void folderDetailsForOneAndForSeveral() {
        click(R.id.btn_folders);
        act(R.id.menu_details, 1);
        assertEquals("Movies", text(R.id.folder_name));
        assertEquals(movies.getPath(), text(R.id.folder_path));
        assertEquals("2", text(R.id.total_videos));
        // Movies holds 1024 + 2048 = 3072 bytes, shown as "3.0 KB".
        assertEquals("3.0 KB", text(R.id.size));
        // Adding Camera to the checked Movies row gives the several-folder dialog: 2 selected and
        // 5120 + 3072 = 8192 bytes, "8.0 KB".
        act(R.id.menu_details, 0);
        assertEquals("2", text(R.id.total_selected));
        assertEquals("8.0 KB", text(R.id.video_size));
    }

    @Test
    public void videoInfoForOneAndForSeveral() {
        openFolder(1);
        act(R.id.info, 0);
        assertEquals("a", text(R.id.video_title));
        assertEquals("a.mp4", text(R.id.video_name));
        assertEquals(a.getPath(), text(R.id.video_path));
        // Formatted with the same default DateFormat the loader uses, so locale and time zone
        // match on both sides.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(1600000000000L)), text(R.id.video_date_added));
        assertEquals("video/mp4", text(R.id.video_mime));
        assertEquals("1280x720", text(R.id.video_resolution));
        assertEquals("01:05", text(R.id.video_duration));
        assertEquals("1.0 KB", text(R.id.video_size));
        // Adding row 1 to the checked row 0 gives a and b: 1024 + 2048 bytes, "3.0 KB".
        act(R.id.info, 1);
        assertEquals("2", text(R.id.total_selected));
        assertEquals("3.0 KB", text(R.id.video_size));
    }

    @Test
    public void videoDeleteOkRemovesFilesStoreRowsAndRowsAndEndsSelection() {
        openFolder(1);
        act(R.id.delete, 0);
        dialogButtonOnBackgroundThread(R.id.btn_ok);
        // Deletion has finished on the worker thread, but the rows stay until the main looper
        // runs.
        assertEquals(2, list().getAdapter().getCount());
        idle();
        assertFalse(a.exists());
        // Two store rows remain: b and c.
        assertEquals(2, storeRows());
        assertEquals(Arrays.asList("b"), rows(R.id.video_title));
        assertNull(mode());
        // a new selection holds only its own rows
        act(R.id.info, 0);
        // Row 0 now holds b, so the info dialog shows b and not the deleted a.
        assertEquals("b", text(R.id.video_title));
    }

    /** The bar with the back arrow hides while rows are selected and must come back after. */
    @Test
    public void backArrowReturnsAfterASelectionEnds() {
        click(R.id.btn_folders);
        endSelection();
        // With the selection over, the back arrow leads from folders to home.
        click(R.id.back);
        assertTrue(current() instanceof MainFragment);
        openFolder(0);
        endSelection();
        click(R.id.back);
        assertTrue(current() instanceof FoldersFragment);
    }

    void endSelection() {
        // Checking a row starts the action mode and hides the back arrow; finishing the mode has
        // to show it again.
        list().setItemChecked(0, true);
        assertFalse(current().getView().findViewById(R.id.back).isShown());
        mode().finish();
        idle();
        assertTrue(current().getView().findViewById(R.id.back).isShown());
    }

    /**
     * A tap plays the video when the app may write settings, and otherwise asks for that right.
     */
    @Test
    public void videoTapPlaysWhenSettingsWritableElseAsksForTheRight() {
        openFolder(1);
        canWrite(true);
        // Taps b, the second video in Movies.
        tap(1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        // The bundle carries the tapped index and the folder's whole list, so index 1 points at b.
        assertEquals(1, info.getInt("video_index"));
        List<Video> videos = (List<Video>) info.getSerializable("video_list");
        assertEquals(b.getPath(), videos.get(1).getData());
        canWrite(false);
        // With the op denied, the same tap shows a toast and opens the system settings screen for
        // this package instead of playing.
        tap(1);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), ask.getData());
    }
}
