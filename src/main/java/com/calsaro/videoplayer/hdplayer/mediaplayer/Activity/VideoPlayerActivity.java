/*
 * Plays a local video full screen on a ResizeSurfaceView, with a VideoControllerView overlay,
 * either as one entry of a list passed in a "video_info" bundle or as the intent's data URI alone.
 * onCreate resolves the URI and registers for surface events. initPlayer builds and prepares the
 * MediaPlayer when the surface is first created, and onPrepared starts playback and picks the
 * orientation from the video's shape. The controller drives playback, rotation, scale mode and
 * zoom through the PlayerControl methods, which forward to the MediaPlayer and the surface view. A
 * destroyed surface pauses the player and a recreated one resumes it, while back, back() and
 * onDestroy release it.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Model.Video;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;
import com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer.ResizeSurfaceView;
import com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer.VideoControllerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtils;
import unnamed.UriUtils;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.PlayerControl, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    /**
     * Set by onCompletion and cleared by start() and onPrepared(); the controller reads it through
     * isCompleted().
     */
    public boolean completed;
    public VideoControllerView controller;
    /**
     * Index into videoList of the playing entry; stays 0 when the video came from intent data.
     */
    public int currentIndex;
    public MediaPlayer mediaPlayer;
    /**
     * Current scale mode, reused by zoom steps and by relayout after a configuration change.
     */
    public String scaleMode = "Fit Screen";
    public View container;
    public View loadingView;
    public List<Video> videoList = new ArrayList<>();
    public String videoPath;
    public String videoTitle;
    public Uri videoUri;
    /**
     * Video size recorded in onPrepared; while either side is 0, onConfigurationChanged and
     * onVideoSizeChanged skip layout.
     */
    public int videoWidth;
    public int videoHeight;
    public ResizeSurfaceView surfaceView;

    public class ControlsClickListener implements View.OnClickListener {
        public ControlsClickListener() {
        }

        @Override
        public void onClick(View view) {
            // A tap anywhere on the container shows or hides the controller.
            VideoPlayerActivity.this.controller.toggle();
        }
    }

    @Override
    public void back() {
        // Releasing before finish() leaves surfaceDestroyed and onDestroy with a null player, so
        // they do nothing more to it.
        releasePlayer();
        finish();
    }

    @Override
    public void rotate() {
        // Flips between the two requested orientations; isPortrait reads the requested value, not
        // the current display.
        setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
        // Lays out against the full screen in pixels; zoom steps then start from the size this
        // records in the view.
        this.surfaceView.applyLayout(ScreenUtils.getScreenWidth(this, "pixel"), ScreenUtils.getScreenHeight(this, "pixel"), this.videoWidth, this.videoHeight, scaleMode);
    }

    @Override
    public void setZoom(String direction) {
        // Uses the player's live video size; the percentage shown is the view's value after the
        // step, unchanged if the step fell outside its limits.
        this.surfaceView.zoom(ScreenUtils.getScreenWidth(this, "pixel"), ScreenUtils.getScreenHeight(this, "pixel"), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), this.scaleMode, direction);
        this.controller.showInfo(this.surfaceView.getZoomPercentage() + "%");
    }

    @Override
    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0; nothing here tracks buffering.
        return 0;
    }

    @Override
    public void pause() {
        // Only a playing player is paused; other states are left untouched.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            // Clearing the flag tells the controller playback is no longer at its end.
            this.completed = false;
        }
    }

    @Override
    public void seekTo(int pos) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(pos);
        }
    }

    public void playNext() {
        if (videoList.size() == 0) {
            return;
        }
        // Moves forward and wraps from the last entry to the first: with 3 videos, index 2 goes to
        // 0.
        if (this.currentIndex + 1 < this.videoList.size() && videoList.size() != 0) {
            this.currentIndex = this.currentIndex + 1;
            loadCurrentVideo();
            return;
        }
        this.currentIndex = 0;
        loadCurrentVideo();
    }

    public void playPrevious() {
        if (videoList.size() == 0) {
            return;
        }
        if (this.currentIndex - 1 >= 0) {
            this.currentIndex = this.currentIndex - 1;
            loadCurrentVideo();
            return;
        }
        // At the first entry there is no wrap: index 0 stays 0 and the first video reloads.
        this.currentIndex = 0;
        loadCurrentVideo();
    }

    public final void loadCurrentVideo() {
        this.videoPath = this.videoList.get(this.currentIndex).getData();
        this.videoTitle = this.videoList.get(this.currentIndex).getTitle();
        this.videoUri = UriUtils.getUri(this, new File(this.videoPath));
        this.controller.setVideoTitle(this.videoTitle);
        // Without a player yet, initPlayer builds one with the new videoUri and also a new
        // controller.
        if (this.mediaPlayer == null) {
            initPlayer();
            return;
        }
        // reset() returns the reused player to idle so a new data source can be set; prepare()
        // then blocks until the file is ready. An IOException is only printed, leaving the player
        // unprepared.
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(this, this.videoUri);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releasePlayer() {
        // The null check lets this run more than once; later calls do nothing.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * videoUri must already be set. Setup exceptions are only printed; prepare() then fails on the
     * player without data, which is printed too, and the player stays open.
     */
    public final void initPlayer() {
        SurfaceHolder holder = this.surfaceView.getHolder();
        holder.addCallback(this);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(this, this.videoUri);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.mediaPlayer != null) {
            // The surface is attached before prepare(), so frames have a target once onPrepared
            // starts playback.
            this.mediaPlayer.setDisplay(holder);
            try {
                this.mediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Built once prepared, since the controller reads the duration and position right away.
        VideoControllerView.Builder builder = new VideoControllerView.Builder(this, this);
        builder.setVideoTitle(videoTitle);
        builder.setSurfaceView(surfaceView);
        builder.setBrightnessEnabled(true);
        builder.setVolumeEnabled(true);
        builder.setSeekEnabled(true);
        // The controller overlays the videoSurfaceContainer view; each call to initPlayer builds a
        // new one.
        this.controller = builder.build(findViewById(R.id.videoSurfaceContainer));
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returning true means the controller used the press. Otherwise the
        // player is stopped and released, and clearing controller makes surfaceDestroyed release
        // instead of pause. While controller is null, back presses are ignored.
        if (this.controller != null && !this.controller.handleBackPressed()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        // Portrait is requested first; onPrepared picks the final orientation from the video's
        // shape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundleExtra = getIntent().getBundleExtra("video_info");
        if (bundleExtra != null) {
            // A list launch supplies the entries and the index to start at; getInt yields 0 when
            // the index key is absent.
            this.videoList = (List) bundleExtra.getSerializable("video_list");
            this.currentIndex = bundleExtra.getInt("video_index");
            this.videoPath = this.videoList.get(this.currentIndex).getData();
            this.videoTitle = this.videoList.get(this.currentIndex).getTitle();
            if (this.videoPath == null || this.videoPath.isEmpty()) {
                // finish() only schedules closing; the rest of onCreate still runs.
                finish();
            } else {
                this.videoUri = UriUtils.getUri(this, new File(this.videoPath));
            }
        } else {
            // Otherwise the intent's data URI is played alone; videoList stays empty, so next and
            // previous do nothing.
            this.videoUri = getIntent().getData();
        }
        this.surfaceView = findViewById(R.id.videoSurface);
        this.container = findViewById(R.id.video_container);
        this.loadingView = findViewById(R.id.loading);
        SurfaceHolder holder = this.surfaceView.getHolder();
        // surfaceCreated, called once the surface exists, builds the player.
        holder.addCallback(this);
        this.container.setOnClickListener(new ControlsClickListener());
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.completed = true;
        // completed stays true until start() or the next onPrepared clears it.
        this.controller.resetPlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Skipped until onPrepared has recorded a nonzero video size.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.surfaceView.applyLayout(ScreenUtils.getScreenWidth(this, "pixel"), ScreenUtils.getScreenHeight(this, "pixel"), this.videoWidth, this.videoHeight, scaleMode);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving with Home keeps only a paused player, so it is released here.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Hides the loading view and reveals the surface once the player is ready.
        this.loadingView.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.VISIBLE);
        this.completed = false;
        // For a 1920x1080 video landscape is requested below; 1080x1080 or 1080x1920 requests
        // portrait.
        this.videoHeight = mediaPlayer.getVideoHeight();
        this.videoWidth = mediaPlayer.getVideoWidth();
        // A wider-than-tall video requests landscape. Square and tall videos request portrait.
        if (this.videoWidth > this.videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Playback starts automatically after every prepare, for the first video and for each next
        // or previous one.
        this.mediaPlayer.start();
        this.controller.show();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            // Fits into the container's current size with "Fit Screen", not scaleMode, then sets
            // the zoom bounds for the new size. Ignored before onPrepared has recorded a size.
            this.surfaceView.applyLayout(this.container.getWidth(), this.container.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "Fit Screen");
            this.surfaceView.updateLimits(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns false, so the activity itself consumes no touches.
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface creation builds the player.
        if (this.mediaPlayer == null) {
            initPlayer();
            return;
        }
        // On a recreated surface, such as after returning from the background, the kept player is
        // reattached and resumed, even if it was paused before.
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
        this.mediaPlayer.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // A null controller means back was pressed, so the player is released; otherwise it is
        // only paused, keeping its position for surfaceCreated.
        if (this.controller == null) {
            releasePlayer();
            return;
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }
}
