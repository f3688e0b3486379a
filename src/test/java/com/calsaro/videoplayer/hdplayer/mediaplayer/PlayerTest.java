/*
 * Exercises VideoPlayerActivity and its VideoControllerView under Robolectric, where every media
 * player is a ShadowMediaPlayer whose duration comes from uri. play builds a three-entry list and
 * hands it to start inside a nested bundle. start builds the activity, fires the surface and size
 * callbacks, runs due looper work, and then stores activity and controller in the fields every
 * test reads, so each test must call play or start first. Tests then click controller views or
 * send synthetic touches to the controller, advance the main looper clock with idle, and read back
 * the shadow player's state, texts and layout sizes.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.VideoPlayerActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;
import com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer.VideoControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The player on a 1080x2340 px portrait display, playing 1920x1080 videos v0..v2 of 200, 201 and
 * 202 s that are opened as FolderVideosFragment opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2340dp-port")
public class PlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both are replaced on each start; a test that builds another activity or controller by hand
     * assigns the field it then uses, as the broken-file and volume-disabled cases do.
     */
    private VideoPlayerActivity activity;
    private VideoControllerView controller;

    /** The file Uri of video i, made known to the player as lasting 200 + i s. */
    private Uri uri(int i) {
        // Nothing is written to this path; the shadow player answers from the info registered
        // next, keyed by the data source built from the same Uri.
        Uri uri = Uri.fromFile(new File("/sdcard/Movies/v" + i + ".mp4"));
        // Registers a duration of 200000 + i * 1000 ms, so v1 lasts 201000 ms, and a preparation
        // delay of 0, so preparing finishes as soon as the looper runs; calling uri again in an
        // assertion registers the same info again and returns an equal Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.context, uri), new ShadowMediaPlayer.MediaInfo(200000 + i * 1000, 0));
        return uri;
    }

    private void play(int index) {
        ArrayList<Video> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Every entry carries the duration string 03:20, so the 03:21 and 03:22 totals the
            // tests expect come from the player's duration, not from this list.
            list.add(new Video(uri(i).getPath(), "Title " + i, "v" + i + ".mp4", "0", "video/mp4", "1920x1080", "03:20", 1000));
        }
        Bundle bundle = new Bundle();
        // The index picks which entry plays first; the list travels as a Serializable inside the
        // video_info bundle extra.
        bundle.putInt("video_index", index);
        bundle.putSerializable("video_list", list);
        start(new Intent(this.context, VideoPlayerActivity.class).putExtra("video_info", bundle));
    }

    /** Starts the activity, creates its surface and lets the player prepare and report its size. */
    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume before any surface callback
        // has run.
        this.activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The holder callback is called directly with the view's own holder, since nothing in the
        // test fires it.
        this.activity.surfaceCreated(this.activity.surfaceView.getHolder());
        // The shadow's video width and height are read from these fields, so the activity sees a
        // 1920x1080 video.
        ReflectionHelpers.setField(shadowOf(this.activity.mediaPlayer), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(this.activity.mediaPlayer), "videoHeight", 1080);
        // Runs the work already due on the main looper, which completes the zero-delay preparation
        // before the size callback below.
        idle(0);
        this.activity.onVideoSizeChanged(this.activity.mediaPlayer, 1920, 1080);
        // Read only now, so tests get the controller the activity holds once preparation and
        // sizing are done.
        this.controller = this.activity.controller;
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs everything that falls due; 0
     * runs only what is already due, and the shadow player's position follows this clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fetched on each call from the activity's current player; once the player is closed that
     * field is null, so tests that check release keep the shadow beforehand.
     */
    private ShadowMediaPlayer player() {
        return shadowOf(this.activity.mediaPlayer);
    }

    /**
     * Gives the resource id the button's drawable was created from, which tests compare with
     * R.drawable ids to tell play from pause.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * A one-finger event at time 0 with no meta state, sent to the controller's dispatchTouchEvent
     * so its own gesture handling sees it.
     */
    private void touch(int action, float x, float y) {
        this.controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A two-finger event: the first finger rests at (300, 1500), the second is spread px to its right. */
    private void twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first pointer keeps the default id 0; the ids must differ for the two fingers to be
        // tracked apart.
        properties[1].id = 1;
        coords[0].x = 300;
        coords[1].x = 300 + spread;
        coords[0].y = coords[1].y = 1500;
        // After the coordinates come meta state, button state, x and y precision, device id, edge
        // flags, source and flags, all 0 except the precisions of 1.
        this.controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void playsTheTappedEntry() {
        // Index 1 plays v1, whose 201000 ms the controller shows as 03:21.
        play(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(uri(1), player().getSourceUri());
        assertEquals("Title 1", this.controller.titleView.getText().toString());
        assertEquals("00:00", this.controller.currentTimeText.getText().toString());
        assertEquals("03:21", this.controller.totalTimeText.getText().toString());
    }

    @Test
    public void playsVideoOfViewIntent() {
        // A VIEW intent carries only a data Uri and a type, with no list bundle; the 03:22 total
        // is v2's 202000 ms.
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri(2), "video/mp4"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(uri(2), player().getSourceUri());
        assertEquals("03:22", this.controller.totalTimeText.getText().toString());
        // A file that cannot be opened leaves the player open, and back still closes it. As on a
        // device, prepare() on a player without data throws IllegalStateException, and its
        // duration reads 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // The listener applies to every player created from here on, including the one the
            // broken activity makes.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0));
        });
        Uri broken = Uri.fromFile(new File("/sdcard/Movies/broken.mp4"));
        // setDataSource on this source throws IOException, so the player never gets its data.
        ShadowMediaPlayer.addException(DataSource.toDataSource(this.context, broken), new IOException());
        // Assigned to the field so that back reaches the broken activity; the controller field
        // still holds the first activity's controller, which this test no longer uses.
        this.activity = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(broken, "video/mp4")).setup().get();
        this.activity.surfaceCreated(this.activity.surfaceView.getHolder());
        idle(0);
        assertFalse(this.activity.isFinishing());
        this.activity.onBackPressed();
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void playPauseButtonTogglesPlayerAndIcon() {
        play(0);
        // play leaves the player started, so the first click pauses and the second resumes.
        this.controller.pauseButton.performClick();
        assertFalse(this.activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(this.controller.pauseButton));
        this.controller.pauseButton.performClick();
        assertTrue(this.activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(this.controller.pauseButton));
    }

    @Test
    public void nextWrapsToFirstAndPreviousStaysAtFirst() {
        play(2);
        // Index 2 is the last entry, so next wraps to index 0; idle lets the new source prepare
        // and start.
        this.controller.nextButton.performClick();
        idle(0);
        assertEquals(uri(0), player().getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("Title 0", this.controller.titleView.getText().toString());
        assertEquals("03:20", this.controller.totalTimeText.getText().toString());
        // At index 0 previous does not wrap to 2: index and source stay at 0 and playback is
        // started again.
        this.controller.previousButton.performClick();
        idle(0);
        assertEquals(0, this.activity.currentIndex);
        assertEquals(uri(0), player().getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void seekBarDragSeeks() {
        play(0);
        // Paused so that the position stays where the seek puts it while the looper clock runs.
        this.activity.pause();
        SeekBar bar = this.controller.seekBar;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // With the 200000 ms duration, progress 250 lands on 50000 ms, 250 / 1000 of the length.
        listener.onProgressChanged(bar, 250, true);
        listener.onStopTrackingTouch(bar);
        // Runs the posted seek work before the position and time text are read.
        idle(0);
        assertEquals(50000, this.activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:50", this.controller.currentTimeText.getText().toString());
        assertEquals(250, bar.getProgress());
    }

    @Test
    public void horizontalSwipeSeeks800MsAStep() {
        play(0);
        this.activity.pause();
        // Starting at 4200 ms shows the step is added to the exact position rather than to a whole
        // second.
        this.activity.seekTo(4200);
        idle(0);
        touch(MotionEvent.ACTION_DOWN, 300, 1500);
        // Mostly horizontal, 100 px right against 10 px down, so it takes the seek branch: 4200 +
        // 800 = 5000.
        touch(MotionEvent.ACTION_MOVE, 400, 1510);
        idle(0);
        assertEquals(5000, this.activity.getCurrentPosition());
        assertEquals("00:05 / 03:20", this.controller.infoText.getText().toString());
        // Another 100 px adds another 800 ms, 5800 in all.
        touch(MotionEvent.ACTION_MOVE, 500, 1510);
        idle(0);
        assertEquals(5800, this.activity.getCurrentPosition());
        // Lifting the finger resumes playback even though the test paused it before the swipe.
        touch(MotionEvent.ACTION_UP, 500, 1510);
        assertTrue(this.activity.isPlaying());
    }

    @Test
    public void verticalSwipeSetsVolumeOnRightAndBrightnessOnLeft() {
        // Written before play so the start brightness of 128 / 255 is in place for the left-side
        // swipe.
        Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        play(0);
        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Up by a fifth of the height: 5 + (int) (15 * 0.2 * 2.2) = 11.
        touch(MotionEvent.ACTION_DOWN, 800, 1500);
        // x 800 lies on the right of the 1080 px width, and 1500 - 1032 = 468 px is a fifth of
        // 2340.
        touch(MotionEvent.ACTION_MOVE, 800, 1032);
        touch(MotionEvent.ACTION_UP, 800, 1032);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("11", this.controller.volumeBrightnessText.getText().toString());
        // Up by 0.3 of the height: 128 / 255 + 0.3 / 15 = 0.522.
        touch(MotionEvent.ACTION_DOWN, 200, 1800);
        // x 200 is on the left, and 1800 - 1098 = 702 px is 0.3 of 2340; no ACTION_UP is sent, so
        // the values are read mid-gesture.
        touch(MotionEvent.ACTION_MOVE, 200, 1098);
        assertEquals(0.522f, this.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("52%", this.controller.volumeBrightnessText.getText().toString());
        // The left-side swipe leaves the volume at 11.
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A controller built with volume disabled leaves the volume alone.
        this.controller = new VideoControllerView.Builder(this.activity, this.activity).setVolumeEnabled(false).build((FrameLayout) this.activity.findViewById(R.id.videoSurfaceContainer));
        touch(MotionEvent.ACTION_DOWN, 800, 1500);
        touch(MotionEvent.ACTION_MOVE, 800, 1032);
        touch(MotionEvent.ACTION_UP, 800, 1032);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pinchZoomsWithinLimitsAndShowsPercentage() {
        play(0);
        touch(MotionEvent.ACTION_DOWN, 300, 1500);
        // POINTER_DOWN with pointer index 1 in the index bits: the second finger lands 200 px
        // right of the first.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200);
        // Spreading from 200 to 400 px gives one zoom-in step of 60 px in width, and 1140 / 720 of
        // the 100% width gives 158%.
        twoFingers(MotionEvent.ACTION_MOVE, 400);
        // From "Fit Screen" 1080x607 one step wider; the "100%" height is 405.
        assertEquals(1140, this.activity.surfaceView.getLayoutParams().width);
        assertEquals("158%", this.controller.infoText.getText().toString());
        // Ten steps out: from the ninth on, each would go below the minimum width 640 and is dropped.
        for (int i = 1; i <= 10; i++) {
            // Spreads 380, 360 and so on down to 200; each narrowing is one step out, 1140 - 8 *
            // 60 = 660, and the ninth, to 600, is under 640.
            twoFingers(MotionEvent.ACTION_MOVE, 400 - 20 * i);
        }
        // Runs the layout pass so getWidth and getHeight reflect the params; 660 * 1080 / 1920 =
        // 371.25 is cut to 371, and 660 / 720 to 91%.
        idle(0);
        assertEquals(660, this.activity.surfaceView.getWidth());
        assertEquals(371, this.activity.surfaceView.getHeight());
        assertEquals("91%", this.controller.infoText.getText().toString());
    }

    @Test
    public void screenModeButtonCyclesModes() {
        play(0);
        String[] names = {"Crop", "Stretch", "100%", "Fit Screen"};
        // Starting from Fit Screen, each click moves to the next mode; Crop fills the 2340 px
        // height at 16:9, which is 2340 * 16 / 9 = 4160 px wide, and the fourth click returns to
        // Fit Screen.
        int[] widths = {4160, 1080, 720, 1080};
        for (int i = 0; i < names.length; i++) {
            this.controller.screenModeButton.performClick();
            assertEquals(names[i], this.controller.infoText.getText().toString());
            assertEquals(widths[i], this.activity.surfaceView.getLayoutParams().width);
        }
    }

    @Test
    public void lockHidesPlaybackControlsAndConsumesBack() {
        play(0);
        // The seven playback controls the lock hides; the lock button itself stays in use to
        // unlock.
        View[] controls = {this.controller.pauseButton, this.controller.nextButton, this.controller.previousButton, this.controller.seekBar, this.controller.currentTimeText, this.controller.totalTimeText, this.controller.rotationButton};
        this.controller.lockButton.performClick();
        for (View control : controls) {
            assertEquals(View.INVISIBLE, control.getVisibility());
        }
        // While locked, back is consumed: the activity stays open and playback goes on.
        this.activity.onBackPressed();
        assertFalse(this.activity.isFinishing());
        assertTrue(this.activity.mediaPlayer.isPlaying());
        this.controller.lockButton.performClick();
        for (View control : controls) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }
    }

    @Test
    public void rotationButtonTogglesOrientation() {
        play(0);
        // A wide video asks for landscape when prepared.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this.activity.getRequestedOrientation());
        this.controller.rotationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this.activity.getRequestedOrientation());
        this.controller.rotationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this.activity.getRequestedOrientation());
    }

    @Test
    public void topBackAndSystemBackCloseThePlayer() {
        play(0);
        // Kept before closing because the activity drops its player reference; END means the
        // player was released.
        ShadowMediaPlayer player = player();
        this.controller.backButton.performClick();
        assertTrue(this.activity.isFinishing());
        assertNull(this.activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // play builds a fresh activity, so the system-back case also starts from an open, playing
        // player.
        play(1);
        player = player();
        this.activity.onBackPressed();
        assertTrue(this.activity.isFinishing());
        assertNull(this.activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void tapTogglesControlsWhichHideAfterSixSeconds() {
        play(0);
        // After start the controls are showing by 400 ms.
        idle(400);
        assertTrue(this.controller.isShowing());
        // Paused so the checks below can tell whether the tap changed the position or playback.
        this.controller.pauseButton.performClick();
        int position = this.activity.mediaPlayer.getCurrentPosition();
        // A tap whose finger trembles by 2 px neither seeks nor starts playback.
        touch(MotionEvent.ACTION_DOWN, 500, 1500);
        // A shift of 2 px along x and 1 px along y still counts as a tap, and that tap hides the
        // controls.
        touch(MotionEvent.ACTION_MOVE, 502, 1501);
        touch(MotionEvent.ACTION_UP, 502, 1501);
        assertTrue(this.controller.isShowing());
        // Hiding is complete within 450 ms, with the top bar moved up by its own height.
        idle(450);
        assertFalse(this.controller.isShowing());
        assertEquals(-this.controller.topLayout.getHeight(), this.controller.topLayout.getTranslationY(), 0f);
        assertFalse(this.activity.mediaPlayer.isPlaying());
        assertEquals(position, this.activity.mediaPlayer.getCurrentPosition());
        // A click on the container shows them again at their resting place.
        this.activity.container.performClick();
        idle(400);
        assertTrue(this.controller.isShowing());
        assertEquals(0f, this.controller.topLayout.getTranslationY(), 0f);
        // Still shown 5400 ms after the click and hidden by 6400 ms.
        idle(5000);
        assertTrue(this.controller.isShowing());
        idle(1000);
        assertFalse(this.controller.isShowing());
    }

    @Test
    public void completionResetsControlsToStart() {
        play(0);
        // Past v0's 200000 ms, so the shadow player completes, and the controls go back to
        // progress 0, the play icon and position 0.
        idle(201000);
        assertTrue(this.activity.isCompleted());
        assertEquals(0, this.controller.seekBar.getProgress());
        assertEquals(R.drawable.ic_play, icon(this.controller.pauseButton));
        assertEquals(0, this.activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void formatTimeHasMinuteAndHourForms() {
        play(0);
        // Under an hour the form is mm:ss; 3725000 ms is 1 h 2 min 5 s and gains an hour field
        // without padding.
        assertEquals("01:05", this.controller.formatTime(65000));
        assertEquals("1:02:05", this.controller.formatTime(3725000));
    }
}
