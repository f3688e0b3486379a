/*
 * Builds and runs an on-screen overlay for a video player. It is a FrameLayout inflated from a
 * layout and attached to a container view, with top and bottom bars, a seek bar and time labels,
 * and it turns touch gestures into volume, brightness, seek, zoom and show/hide actions. Playback
 * goes through the PlayerControl interface, previous and next go through the activity, and the
 * Builder collects options that the constructor copies before it inflates the views, attaches them
 * and calls show(). show() and ControllerHandler share one message queue: message 1 hides the bars
 * 6 seconds after the latest show(), and message 2 refreshes progress about once a second while
 * the bars are showing, playing and not being dragged. The showing, dragging, locked and
 * seekingGesture flags, plus -1 sentinels for the gesture's start point, base volume and base
 * brightness, carry state between touch events and these callbacks.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.VideoPlayerActivity;
import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import unnamed.EndAction;
import unnamed.ScreenUtils;
import unnamed.SetupListener;
import unnamed.SizeFormatter;
import unnamed.StartListener;
import unnamed.ViewAnimator;

/**
 * Constructed through Builder, which hands the constructor an activity, a PlayerControl and a
 * container; the lint suppression covers the absence of the standard View constructors.
 */
@SuppressLint("ViewConstructor")
public class VideoControllerView
        extends FrameLayout {

    /**
     * Scale mode names passed to PlayerControl.setScaleMode and shown as info text;
     * ScreenModeClickListener indexes this array with screenMode.
     */
    public String[] screenModeNames = new String[] {
            "Fit Screen",
            "Crop",
            "Stretch",
            "100%"
    };

    /**
     * Ordered one step ahead of screenModeNames: the icon at index i goes with the name at index i
     * + 1, wrapping to 0. After a click, the button therefore shows the icon for the mode the next
     * click applies.
     */
    public int[] screenModeIcons = new int[] {
            R.drawable.ic_crop,
            R.drawable.ic_stretch,
            R.drawable.ic_100,
            R.drawable.ic_fit_screen
    };

    public VideoPlayerActivity activity;
    /**
     * Set true when the show animation starts and false when the hide animation ends, so it stays
     * true while the bars slide out.
     */
    public boolean showing;
    public ImageButton backButton;
    public ImageButton pauseButton;
    public ImageButton lockButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public ImageButton rotationButton;
    public ImageButton screenModeButton;
    public View.OnClickListener backClickListener = new BackClickListener();
    public View.OnClickListener screenModeClickListener = new ScreenModeClickListener();
    public ImageView volumeBrightnessIcon;
    public int maxVolume;
    /**
     * Stream volume captured at the start of a volume gesture; -1 means not captured yet, and
     * ACTION_UP resets it so each gesture starts from the current volume.
     */
    public int baseVolume = -1;
    public View centerLayout;
    public TextView volumeBrightnessText;
    public AudioManager audioManager;
    public View bottomLayout;
    public View topLayout;
    /**
     * Carries what 1 (hide the bars) and what 2 (progress tick); see ControllerHandler.
     */
    public Handler controllerHandler = new ControllerHandler(this);
    public long touchDownTime;
    public float downX;
    public float downY;
    /**
     * Screen coordinates of the current gesture's first touch; -1 in both means no gesture is in
     * progress, so onTouchEvent counts both distances as zero.
     */
    public float downRawX = -1;
    public float downRawY = -1;
    /**
     * Finger spacing at the previous pinch event, compared with the next one to choose the zoom
     * direction.
     */
    public float lastSpacing;
    /**
     * Set to -1 after a first touch, 1 during volume adjustment, 2 during brightness adjustment
     * and 3 once a second finger lands. onTouchEvent reads it so a drag that began as volume or
     * brightness cannot turn into seeking.
     */
    public int gestureMode;
    public TextView infoText;
    public PlayerControl playerControl;
    /**
     * Kept separate from controllerHandler so showInfo can clear its pending fade with
     * removeCallbacksAndMessages without cancelling the hide timer or the progress ticks.
     */
    public Handler infoHandler = new Handler();
    public boolean locked = false;
    public View.OnClickListener lockClickListener = new LockClickListener();
    public int lockOpenIcon;
    public int lockIcon;
    public View controllerView;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public SeekBar seekBar;
    public View.OnClickListener playPauseClickListener = new PlayPauseClickListener();
    public View.OnClickListener nextClickListener = new NextClickListener();
    public View.OnClickListener previousClickListener = new PreviousClickListener();
    public View.OnClickListener rotationClickListener = new RotationClickListener();
    public int backIcon;
    public int pauseIcon;
    public int playIcon;
    public String videoTitle;
    /**
     * True while the user holds the seek bar thumb; updateProgress and the progress loop stand
     * down meanwhile so they don't move the thumb under the finger.
     */
    public boolean dragging;
    public TextView titleView;
    public ViewConfiguration viewConfiguration;
    /**
     * A pinch must shrink the finger spacing by more than this many pixels in one move event to
     * count as zoom out.
     */
    public int touchSlop;
    /**
     * Index into screenModeNames of the mode the next screen-mode click applies; starts at 1.
     */
    public int screenMode = 1;
    /**
     * seekingGesture is set by each 800 ms seek step and tells ACTION_UP to start playback and
     * refresh the play icon.
     */
    public boolean seekEnabled, volumeEnabled, brightnessEnabled, seekingGesture = false;
    public ViewGroup anchorView;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public InterstitialAd interstitialAd4;
    public InterstitialAd interstitialAd5;
    public final String tag = VideoControllerView.class.getSimpleName();

    /**
     * Field order matters: volumeEnabled and the icon ids must be assigned before setAnchorView,
     * because inflation reads backIcon and initVolume reads volumeEnabled. The activity must be a
     * VideoPlayerActivity, or the cast throws ClassCastException.
     */
    public VideoControllerView(
            Builder builder) {
        super(Builder.getActivity(builder));
        this.activity = (VideoPlayerActivity) Builder.getActivity(builder);
        this.playerControl = Builder.getPlayerControl(builder);
        this.videoTitle = Builder.getVideoTitle(builder);
        this.seekEnabled = Builder.isSeekEnabled(builder);
        this.volumeEnabled = Builder.isVolumeEnabled(builder);
        this.brightnessEnabled = Builder.isBrightnessEnabled(builder);
        this.backIcon = Builder.getBackIcon(builder);
        this.pauseIcon = Builder.getPauseIcon(builder);
        this.playIcon = Builder.getPlayIcon(builder);
        this.lockOpenIcon = Builder.getLockOpenIcon(builder);
        this.lockIcon = Builder.getLockIcon(builder);
        // Switches the system brightness setting to manual mode, then seeds this window's
        // brightness from the system value, which uses a 0–255 scale; 128 becomes about 0.50.
        Settings.System.putInt(this.activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        try {
            android.view.WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
            lp.screenBrightness = Settings.System.getInt(this.activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255f;
            this.activity.getWindow().setAttributes(lp);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Inflates the bars into this view and sets up audio before show() adds this view to the
        // container.
        this.setAnchorView(Builder.getContainer(builder));
        this.show();
    }

    /**
     * Converts pixels to density-independent pixels by dividing by the display density; 30 px at
     * density 2.0 gives 15 dp.
     */
    public static float toDp(
            Context context,
            float f) {
        float density = context.getResources().getDisplayMetrics().density;
        return f / density;
    }

    /**
     * Clears earlier content so repeated calls don't stack controller layouts; the inflated layout
     * fills the width and wraps its height.
     */
    private void setAnchorView(
            ViewGroup container) {
        this.anchorView = container;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.removeAllViews();
        View v = this.inflateView();
        this.addView(v, frameParams);
        this.initVolume();
    }

    /**
     * Passes each number as a decimal string to SizeFormatter and joins the two results with " /
     * "; rewind and fastForward use it for the seek info text.
     */
    public final String formatProgress(
            int cur,
            int max) {
        return SizeFormatter.format(cur + "") + " / "
                + SizeFormatter.format(max + "");
    }

    /**
     * Straight-line distance between two points in pixels, converted to dp. Points 30 px and 40 px
     * apart on the two axes are 50 px apart, which is 25 dp at density 2.
     */
    public final float distanceDp(
            Context context,
            float x,
            float y,
            float x1,
            float y1) {
        return VideoControllerView.toDp(context, (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1)));
    }

    /**
     * Distance in pixels between the two given pointer indexes. With fewer than two pointers it
     * returns 0 instead of reading a pointer index that doesn't exist.
     */
    public float spacing(
            MotionEvent event,
            int left,
            int right) {
        if (event.getPointerCount() < 2)
            return 0f;
        float x = event.getX(left) - event.getX(right);
        float y = event.getY(left) - event.getY(right);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Called on each qualifying move of a horizontal drag; does nothing while the controls are
     * locked or when seeking was disabled in the Builder.
     */
    public void seekStep(
            boolean forward) {
        if (this.isLocked() || !this.seekEnabled) {
            return;
        }
        if (forward) {
            this.fastForward();
        }
        else {
            this.rewind();
        }
    }

    /**
     * Locking makes the playback buttons, seek bar, time labels and rotation button INVISIBLE, so
     * they keep their layout space and reappear in place on unlock. The back, lock and screen-mode
     * buttons are left as they are in both states.
     */
    public final void applyLockState(
            boolean lock) {
        int state = lock ? View.INVISIBLE : View.VISIBLE;
        if (lock) {
            this.bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            this.lockButton.setImageResource(this.lockIcon);
        }
        else {
            this.bottomLayout.setBackgroundColor(this
                    .getResources().getColor(R.color.transparent));
            this.lockButton.setImageResource(this.lockOpenIcon);
        }
        this.pauseButton.setVisibility(state);
        this.nextButton.setVisibility(state);
        this.previousButton.setVisibility(state);
        this.seekBar.setVisibility(state);
        this.currentTimeText.setVisibility(state);
        this.totalTimeText.setVisibility(state);
        this.rotationButton.setVisibility(state);
    }

    /**
     * Acts on the player's reported state rather than on the icon, then syncs the icon to the new
     * state.
     */
    public final void togglePlayPause() {
        if (this.playerControl == null)
        {
            return;
        }
        if (this.playerControl.isPlaying()) {
            this.playerControl.pause();
        }
        else {
            this.playerControl.start();
        }
        this.updatePauseButton();
    }

    /**
     * Delegates to PlayerControl and is ignored until a control is set.
     */
    public final void rotate() {
        if (this.playerControl == null) {
            return;
        }
        this.playerControl.rotate();
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights, 300 ms each, chained
     * with then. showing is cleared by HideAnimationListener at the end. Does nothing before the
     * view has a container.
     */
    public final void hideControls() {
        if (this.anchorView == null) {
            return;
        }
        ViewAnimator animator = ViewAnimator.animate(this.topLayout);
        ViewAnimator.Builder tb = animator.builder();
        tb.translationY(-this.topLayout.getHeight());
        tb.duration(300);
        ViewAnimator.Builder bb = tb.then(this.bottomLayout);
        bb.translationY(this.bottomLayout.getHeight());
        bb.duration(300);
        bb.withEnd(new HideAnimationListener());
    }

    /**
     * Steps back 800 ms from the player's reported position (10,000 becomes 9,200), refreshes the
     * seek bar and shows the new position over the duration. Setting seekingGesture tells
     * ACTION_UP to restart playback.
     */
    public final void rewind() {
        if (this.playerControl == null)
            return;
        this.seekingGesture = true;
        int curPos = (int) (this.playerControl.getCurrentPosition() - 800L);
        this.playerControl.seekTo(curPos);
        this.updateProgress();
        this.showInfo(this.formatProgress(curPos, this.playerControl.getDuration()));
        if (this.showing && !this.seekingGesture)
            this.show();
    }

    /**
     * Mirror of rewind, stepping 800 ms forward so 10,000 becomes 10,800; during a drag each
     * qualifying move event adds another step.
     */
    public final void fastForward() {
        if (this.playerControl == null)
            return;
        this.seekingGesture = true;
        int curPos = (int) (this.playerControl.getCurrentPosition() + 800L);
        this.playerControl.seekTo(curPos);
        this.updateProgress();
        this.showInfo(this.formatProgress(curPos, this.playerControl.getDuration()));
        if (this.showing && !this.seekingGesture)
            this.show();
    }

    /**
     * Runs from inflateView once controllerView holds the fresh layout, which every lookup below
     * needs. It also creates and starts loading both interstitial ads, so each inflation loads a
     * new pair.
     */
    public final void initViews() {
        this.initInterstitialAd4();
        this.initInterstitialAd5();
        this.topLayout = this.controllerView.findViewById(R.id.layout_top);
        this.backButton =
                this.controllerView.findViewById(R.id.top_back);
        this.backButton.setImageResource(this.backIcon);
        if (this.backButton != null)
        {
            this.backButton.requestFocus();
            this.backButton.setOnClickListener(this.backClickListener);
        }
        this.titleView = this.controllerView.findViewById(R.id.top_title);
        this.centerLayout = this.controllerView.findViewById(R.id.layout_center);
        this.centerLayout.setVisibility(View.GONE);
        this.volumeBrightnessText =
                this.controllerView.findViewById(R.id.tv_volume_brightness);
        this.screenModeButton =
                this.controllerView.findViewById(R.id.screens);
        this.volumeBrightnessIcon =
                this.controllerView.findViewById(R.id.iv_volume_brightness);
        this.infoText = this.controllerView.findViewById(R.id.tv_info);
        this.rotationButton =
                this.controllerView.findViewById(R.id.ib_rotation);
        this.bottomLayout = this.controllerView.findViewById(R.id.layout_bottom);
        this.pauseButton =
                this.controllerView.findViewById(R.id.bottom_pause);
        this.lockButton =
                this.controllerView.findViewById(R.id.bottom_lock);
        this.nextButton =
                this.controllerView.findViewById(R.id.bottom_next);
        this.previousButton =
                this.controllerView.findViewById(R.id.bottom_previous);
        this.seekBar =
                this.controllerView.findViewById(R.id.bottom_seekbar);
        // System touch slop scaled to this display's density; it sets the pinch threshold in
        // onTouchEvent.
        this.viewConfiguration = ViewConfiguration.get(this.activity);
        this.touchSlop = this.viewConfiguration.getScaledTouchSlop();
        if (this.rotationButton != null)
        {
            this.rotationButton.setOnClickListener(this.rotationClickListener);
        }
        else
        {
            Toast.makeText(this.getContext(), "Its Null", Toast.LENGTH_SHORT).show();
        }
        if (this.pauseButton != null)
        {
            this.pauseButton.setOnClickListener(this.playPauseClickListener);
        }
        if (this.nextButton != null)
        {
            this.nextButton.setOnClickListener(this.nextClickListener);
        }
        if (this.screenModeButton != null)
        {
            this.screenModeButton.setOnClickListener(this.screenModeClickListener);
        }
        if (this.previousButton != null)
        {
            this.previousButton.setOnClickListener(this.previousClickListener);
        }
        if (this.lockButton != null)
        {
            this.lockButton.setOnClickListener(this.lockClickListener);
        }
        if (this.seekBar != null)
        {
            this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
            // A 0–1000 scale gives the seek bar per-mille precision; updateProgress and
            // onProgressChanged convert positions to and from it.
            this.seekBar.setMax(1000);
        }
        this.totalTimeText = this.controllerView.findViewById(R.id.bottom_time);
        this.currentTimeText = this.controllerView.findViewById(R.id.bottom_time_current);
        // formatter writes into formatBuilder, which formatTime empties before each use so earlier
        // results don't pile up in the output.
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * true (back consumed) while the controls are locked; otherwise the player may close.
     */
    public boolean handleBackPressed() {
        return this.locked;
    }

    /**
     * Inflates with no parent, so the root's layout params are ignored and setAnchorView supplies
     * them through addView.
     */
    public final View inflateView() {
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.controllerView =
                inflater.inflate(R.layout.media_controller, null);
        this.initViews();
        return this.controllerView;
    }

    /**
     * Puts the thumb at zero, shows the play icon and seeks to the start; it needs the views and
     * playerControl to be set already.
     */
    public void resetPlayback() {
        this.seekBar.setProgress(0);
        this.pauseButton.setImageResource(this.playIcon);
        this.playerControl.seekTo(0);
    }

    /**
     * audioManager and maxVolume are set only when volume gestures are enabled; onTouchEvent
     * checks volumeEnabled before it calls adjustVolume, which reads both.
     */
    public final void initVolume() {
        if (this.volumeEnabled) {
            this.audioManager =
                    (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Returns 0 and leaves the views alone while dragging or without a player. Otherwise it
     * returns the player's position, which ControllerHandler uses to time the next tick.
     */
    public final int updateProgress() {
        if (this.playerControl == null || this.dragging) {
            return 0;
        }
        int position = this.playerControl.getCurrentPosition();
        int duration = this.playerControl.getDuration();
        if (this.seekBar != null) {
            if (duration > 0) {
                // Computed in long because large positions would overflow int: 3,000,000 ms times
                // 1000 exceeds the int range. Position 30,000 of 120,000 gives 250. A duration of
                // zero or less leaves the thumb where it is.
                this.seekBar.setProgress((int) (1000L * position / duration));
            }
            // Buffer percentage times 10 matches the 0–1000 scale, so 45% becomes 450.
            this.seekBar.setSecondaryProgress(this.playerControl.getBufferPercentage() * 10);
        }
        if (this.totalTimeText != null) {
            this.totalTimeText.setText(this.formatTime(duration));
        }
        if (this.currentTimeText != null) {
            this.currentTimeText.setText(this.formatTime(position));
            // Once playback has completed, the current-time label shows the full duration so both
            // labels match at the end.
            if (this.playerControl.isCompleted()) {
                this.currentTimeText.setText(this.formatTime(duration));
            }
        }
        this.titleView.setText(this.videoTitle);
        return position;
    }

    /**
     * Can be called while already showing. The attach step and the animation run only when the
     * bars are hidden, but the rest restarts the 6-second hide timer and the progress loop on
     * every call.
     */
    public final void show() {
        if (!this.showing && this.anchorView != null) {
            LayoutParams frameParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Adds this view only when the container holds exactly two children; once added there
            // are three, so later calls don't add it again.
            if (this.anchorView.getChildCount() == 2) {
                this.anchorView.addView(this, frameParams);
            }
            ViewAnimator.animate(this.topLayout).setup(new ShowAnimationListener());
        }
        this.updateProgress();
        if (this.pauseButton != null) {
            this.pauseButton.requestFocus();
        }
        // The new message is obtained before removeMessages but isn't queued yet, so only older
        // hide messages are cancelled and the bars hide 6000 ms after the latest show().
        Message msg = this.controllerHandler.obtainMessage(1);
        this.controllerHandler.removeMessages(1);
        this.controllerHandler.sendMessageDelayed(msg, 6000);
        this.updatePauseButton();
        // Starts a progress tick at once; ControllerHandler repeats it while its conditions hold.
        this.controllerHandler.sendEmptyMessage(2);
    }

    /**
     * Shows the ad only if it has finished loading and is not invalidated; otherwise the click
     * proceeds without an ad.
     */
    public final void showInterstitialAd4() {
        if (this.interstitialAd4 == null || !this.interstitialAd4.isAdLoaded()) {
            return;
        }
        if (this.interstitialAd4.isAdInvalidated()) {
            return;
        }
        this.interstitialAd4.show();
    }

    /**
     * Same checks as showInterstitialAd4, applied to the second ad.
     */
    public final void showInterstitialAd5() {
        if (this.interstitialAd5 == null || !this.interstitialAd5.isAdLoaded()) {
            return;
        }
        if (this.interstitialAd5.isAdInvalidated()) {
            return;
        }
        this.interstitialAd5.show();
    }

    /**
     * Each call shows the text at full opacity and restarts the 500 ms countdown to the fade, so
     * quick seek steps keep the label visible until they stop.
     */
    public void showInfo(
            String text) {
        this.infoText.setVisibility(View.VISIBLE);
        this.infoText.setAlpha(1.0f);
        this.infoText.setText(text);
        this.infoHandler.removeCallbacksAndMessages(null);
        this.infoHandler.postDelayed(new InfoFadeRunnable(), 500);
    }

    /**
     * Takes milliseconds and truncates to whole seconds: 3,725,000 gives 1:02:05 and 65,000 gives
     * 01:05. Hours appear only when non-zero, and minutes wrap at 60 because hours take the rest.
     */
    public final String formatTime(
            int position) {
        int totalSeconds = position / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        this.formatBuilder.setLength(0);
        return hours > 0 ? this.formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : this.formatter.format("%02d:%02d", minutes, seconds)
                .toString();
    }

    /**
     * When showing, hides through the handler after 100 ms instead of at once, replacing any
     * pending hide; when hidden, shows the bars.
     */
    public void toggle() {
        if (this.isShowing()) {
            Message msg = this.controllerHandler.obtainMessage(1);
            this.controllerHandler.removeMessages(1);
            this.controllerHandler.sendMessageDelayed(msg, 100);
        }
        else {
            this.show();
        }
    }

    /**
     * Creates the ad with a placement id from resources and starts loading it. The listener
     * callbacks are empty, so a load failure shows only as isAdLoaded staying false.
     */
    public void initInterstitialAd4() {
        this.interstitialAd4 = new InterstitialAd(this.activity,
                this.getResources().getString(R.string.fbintertital4));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(
                    Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(
                    Ad ad) {
            }

            @Override
            public void onError(
                    Ad ad,
                    AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(
                    Ad ad) {
            }

            @Override
            public void onAdClicked(
                    Ad ad) {
            }

            @Override
            public void onLoggingImpression(
                    Ad ad) {
            }
        };
        this.interstitialAd4.loadAd(this.interstitialAd4.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }

    /**
     * Ignored until the layout is inflated and a player is set; otherwise flips locked and updates
     * the bars to match.
     */
    public final void toggleLock() {
        if (this.controllerView == null
                || this.playerControl == null)
        {
            return;
        }
        if (this.locked) {
            this.locked = false;
            this.applyLockState(false);
        }
        else {
            this.locked = true;
            this.applyLockState(true);
        }
    }

    /**
     * Same setup as initInterstitialAd4, using the second placement id.
     */
    public void initInterstitialAd5() {
        this.interstitialAd5 = new InterstitialAd(this.activity,
                this.getResources().getString(R.string.fbintertital5));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(
                    Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(
                    Ad ad) {
            }

            @Override
            public void onError(
                    Ad ad,
                    AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(
                    Ad ad) {
            }

            @Override
            public void onAdClicked(
                    Ad ad) {
            }

            @Override
            public void onLoggingImpression(
                    Ad ad) {
            }
        };
        this.interstitialAd5.loadAd(this.interstitialAd5.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }

    /**
     * Shows the pause icon while the player reports playing and the play icon otherwise, reading
     * the state on each call.
     */
    public void updatePauseButton() {
        if (this.controllerView == null
                || this.pauseButton == null
                || this.playerControl == null)
        {
            return;
        }
        if (this.playerControl.isPlaying()) {
            this.pauseButton.setImageResource(this.pauseIcon);
        }
        else {
            this.pauseButton.setImageResource(this.playIcon);
        }
    }

    /**
     * brightness holds a running value for the current gesture, with -1 meaning not captured. The
     * first call reads the window's brightness, which is negative when the window follows the
     * system default, and floors it at 0.01.
     */
    public final void adjustBrightness(
            float percent) {
        if (this.brightness == -1.0f) {
            this.brightness = this.activity.getWindow().getAttributes().screenBrightness;
            if (this.brightness <= 0.01f) {
                this.brightness = 0.01f;
            }
        }
        this.centerLayout.setVisibility(View.VISIBLE);
        this.gestureMode = 2;
        WindowManager.LayoutParams plp = this.activity.getWindow().getAttributes();
        // Each call adds percent / 15 to the running value, for example +0.02 for percent 0.3. The
        // window value is clamped to 0.01–1.0 before it is applied.
        this.brightness += percent / 15;
        plp.screenBrightness = this.brightness;
        if (plp.screenBrightness >= 1.0f) {
            plp.screenBrightness = 1.0f;
        }
        else if (plp.screenBrightness <= 0.01f) {
            plp.screenBrightness = 0.01f;
        }
        this.activity.getWindow().setAttributes(plp);
        // The label shows the applied value as a whole percentage, so 0.5 becomes 50%.
        this.volumeBrightnessText.setText((int) (plp.screenBrightness
                / 1.0f * 100)
                + "%");
    }

    /**
     * -1 is the sentinel adjustBrightness checks; ACTION_UP resets it so each gesture starts from
     * the window's current brightness.
     */
    public float brightness = -1;

    /**
     * Unlike brightness, the volume is recomputed from the base captured at gesture start rather
     * than accumulated per event. With maxVolume 15, base 5 and percent 0.2, 15 × 0.2 × 2.2 = 6.6
     * truncates to 6, giving 11. The result is clamped to 0–maxVolume.
     */
    public final void adjustVolume(
            float percent) {
        this.centerLayout.setVisibility(View.VISIBLE);
        this.gestureMode = 1;
        if (this.baseVolume == -1) {
            this.baseVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (this.baseVolume < 0)
            {
                this.baseVolume = 0;
            }
        }
        int index =
                (int) (this.maxVolume * percent * 2.2) + this.baseVolume;
        if (index > this.maxVolume)
        {
            index = this.maxVolume;
        }
        if (index < 0)
        {
            index = 0;
        }
        // Flags 0 change the volume without showing the system volume panel or playing a sound.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        this.volumeBrightnessText.setText(index + "");
    }

    /**
     * Distances are measured from the first touch, not from the previous event. Vertical
     * one-finger drags change volume on the right half and brightness on the left, horizontal
     * drags seek, two fingers zoom, and a short tap toggles the bars.
     */
    @Override
    public boolean onTouchEvent(
            MotionEvent event) {
        float distY = 0;
        float distX = 0;
        // Before any ACTION_DOWN, or after an ACTION_UP, the sentinels keep both distances at 0.
        if (this.downRawX != -1 && this.downRawY != -1) {
            distY = event.getRawY() - this.downRawY;
            distX = event.getRawX() - this.downRawX;
        }
        // Ratio of vertical to horizontal travel since the down point; above 2 the move counts as
        // vertical. With distX 0 the ratio is infinite, or NaN when both are 0, and !(ratio <= 2)
        // is true for both, so such moves take the vertical branch.
        float ratio = Math.abs(distY / distX);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 第一个手指触屏
                this.touchDownTime = System.currentTimeMillis();
                this.downX = event.getX();
                this.downY = event.getY();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                // -1 leaves the gesture undecided, so the first qualifying move picks vertical
                // adjustment or seeking.
                this.gestureMode = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指触屏
                // gestureMode 3 shuts out the one-finger branches until the next ACTION_DOWN,
                // because no ACTION_POINTER_UP case resets it.
                this.gestureMode = 3;
                this.lastSpacing = this.spacing(event, 0, 1);
                break;
            case MotionEvent.ACTION_MOVE: // 手指移动
                // 单点触屏，音量+，亮度使用y轴
                if (!(ratio <= 2)
                        && event.getPointerCount() == 1
                        && (this.gestureMode == 2
                                || this.gestureMode == 1
                                || this.gestureMode == -1)) {
                    // Drag as a fraction of screen height: 200 px down on a 2000 px screen gives
                    // 0.1, which passes the 0.08 threshold. The sign is flipped below, so dragging
                    // up raises volume or brightness.
                    float percent = distY / ScreenUtils.getScreenHeight(this.activity, "pixel");
                    if (Math.abs(percent) >= 0.08) {
                        // A move exactly at the horizontal center, or on a half whose control is
                        // disabled, adjusts neither volume nor brightness but is still consumed.
                        if (this.volumeEnabled && event.getRawX() > ScreenUtils.getScreenWidth(this.activity, "pixel") / 2f) {
                            this.volumeBrightnessIcon.setImageDrawable(this.activity
                                    .getResources()
                                    .getDrawable(R.drawable.ic_volume));
                            this.adjustVolume(-percent);
                        }
                        if (this.brightnessEnabled && event.getRawX() < ScreenUtils.getScreenWidth(this.activity, "pixel") / 2f) {
                            this.volumeBrightnessIcon.setImageDrawable(this.activity
                                    .getResources()
                                    .getDrawable(R.drawable.ic_brightness));
                            this.adjustBrightness(-percent);
                        }
                        return true;
                    }
                    else {
                        // A vertical move under 8% of the screen height is not consumed.
                        return false;
                    }
                } // 单点触屏，调整seek，使用x轴
                else if (Math.abs(distX) > 60
                        && event.getPointerCount() == 1
                        && (this.gestureMode == -1 || this.gestureMode == 0)) {
                    // Past 60 px horizontally, every further move event seeks another 800 ms in
                    // the drag's direction, because gestureMode stays -1.
                    this.seekStep(distX > 0);
                    return true;
                }
                else if (event.getPointerCount() != 2) {
                    // Other one-finger moves, such as a tap's tremble, are no seek.
                    return true;
                }
                else if (this.isLocked())
                {
                    // While locked, pinches are neither consumed nor turned into zoom.
                    return false;
                }
                else { // 双点触屏，调整放大缩小
                    float newDist = this.spacing(event, 0, 1);
                    float spacingChange = newDist - this.lastSpacing;
                    // Only a shrink larger than touchSlop zooms out. Any other change, including
                    // none, zooms in, and each move event sends one zoom call.
                    if (spacingChange < -this.touchSlop) {
                        this.playerControl.setZoom("z_out");
                    }
                    else {
                        this.playerControl.setZoom("z_in");
                    }
                    this.lastSpacing = newDist;
                    // This break keeps the pinch from falling through into the ACTION_UP handling.
                    break;
                }
            case MotionEvent.ACTION_UP: // 手指抬起
                // A tap lasts under 1000 ms and ends within 15 dp of the first touch point;
                // anything longer or farther only ends the gesture.
                if (System.currentTimeMillis() - this.touchDownTime < 1000
                        && this.distanceDp(this.activity, this.downX, this.downY, event.getX(), event.getY()) < 15)
                {
                    this.toggle();
                }
                // Resetting the sentinels makes the next gesture measure from its own start and
                // re-read volume and brightness.
                this.downRawX = this.downRawY = -1;
                this.baseVolume = -1;
                this.brightness = -1;
                this.centerLayout.setVisibility(View.GONE);
                // A seek drag ends by starting playback and updating the icon to match.
                if (this.seekingGesture) {
                    this.seekingGesture = false;
                    this.playerControl.start();
                    this.updatePauseButton();
                }
                break;
        }
        return true;
    }

    /**
     * Also enables or disables the pause button and seek bar, which the FrameLayout call alone
     * does not pass on to children.
     */
    @Override
    public void setEnabled(
            boolean enabled) {
        if (this.pauseButton != null) {
            this.pauseButton.setEnabled(enabled);
        }
        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Replaces the control used by all later calls and refreshes the icon for the new player's
     * state.
     */
    public void setMediaPlayerControlListener(
            PlayerControl control) {
        this.playerControl = control;
        this.updatePauseButton();
    }

    /**
     * Takes effect on the next updateProgress, which writes the title into its view.
     */
    public void setVideoTitle(
            String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Holds the view through a WeakReference so queued messages don't keep it reachable. Messages
     * are dropped once the view has been collected or while it has no player.
     */
    public static class ControllerHandler
            extends Handler {

        public final WeakReference<VideoControllerView> controller;

        public ControllerHandler(
                VideoControllerView controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(
                Message msg) {
            VideoControllerView controller = this.controller.get();
            if (controller == null || controller.playerControl == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case 1:
                    controller.hideControls();
                    break;
                case 2:
                    // Ticks line up with whole seconds of playback: at position 12,340 the next
                    // tick comes 660 ms later, near 13,000. The loop stops when dragging, hidden
                    // or paused, and show(), onStopTrackingTouch and ShowStartListener restart it.
                    pos = controller.updateProgress();
                    if (!controller.dragging
                            && controller.showing
                            && controller.playerControl.isPlaying()) {
                        msg = this.obtainMessage(2);
                        this.sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
            }
        }
    }

    /**
     * Fades the info text to transparent over 200 ms and then removes it from layout; showInfo
     * restores alpha to 1 for the next message.
     */
    public class InfoFadeRunnable
            implements Runnable {

        @Override
        public void run() {
            ViewAnimator.Builder vb =
                    ViewAnimator.animate(VideoControllerView.this.infoText).builder();
            vb.alpha(0);
            vb.duration(200);
            vb.withEnd(new InfoFadeEndListener());
        }

        public class InfoFadeEndListener
                implements EndAction {

            @Override
            public void onEnd() {
                VideoControllerView.this.infoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While the user drags the thumb, playback follows it and the progress loop is paused.
     */
    public class SeekBarListener
            implements SeekBar.OnSeekBarChangeListener {

        /**
         * show() resets the hide timer, and removeMessages(2) then cancels the tick that show()
         * just queued so the loop doesn't fight the drag.
         */
        @Override
        public void onStartTrackingTouch(
                SeekBar bar) {
            VideoControllerView.this.show();
            VideoControllerView.this.dragging = true;
            VideoControllerView.this.controllerHandler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(
                SeekBar bar,
                int progress,
                boolean fromUser) {
            // Progress set by updateProgress arrives with fromUser false and is ignored, so only
            // user moves seek.
            if (VideoControllerView.this.playerControl == null || !fromUser) {
                return;
            }
            long duration = VideoControllerView.this.playerControl.getDuration();
            // Converts per-mille back to milliseconds in long: progress 250 of a 120,000 ms video
            // seeks to 30,000.
            long newposition = duration * progress / 1000;
            VideoControllerView.this.playerControl.seekTo((int) newposition);
            if (VideoControllerView.this.currentTimeText != null)
                VideoControllerView.this.currentTimeText.setText(VideoControllerView.this.formatTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(
                SeekBar bar) {
            // Clears dragging first, because updateProgress returns early while it is set, then
            // restarts the hide timer and the progress loop.
            VideoControllerView.this.dragging = false;
            VideoControllerView.this.updateProgress();
            VideoControllerView.this.updatePauseButton();
            VideoControllerView.this.show();
            VideoControllerView.this.controllerHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Tries the second ad, flips the lock, then restarts the hide timer.
     */
    public class LockClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.showInterstitialAd5();
            VideoControllerView.this.toggleLock();
            VideoControllerView.this.show();
        }
    }

    /**
     * Asks the activity for the previous item, restarts the hide timer, then tries the second ad.
     */
    public class PreviousClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.activity.playPrevious();
            VideoControllerView.this.show();
            VideoControllerView.this.showInterstitialAd5();
        }
    }

    /**
     * Asks the activity for the next item, restarts the hide timer, then tries the first ad.
     */
    public class NextClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.activity.playNext();
            VideoControllerView.this.show();
            VideoControllerView.this.showInterstitialAd4();
        }
    }

    /**
     * Tries the first ad, toggles playback, then restarts the hide timer.
     */
    public class PlayPauseClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.showInterstitialAd4();
            VideoControllerView.this.togglePlayPause();
            VideoControllerView.this.show();
        }
    }

    /**
     * Hands the back action to the player without restarting the hide timer.
     */
    public class BackClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.playerControl.back();
        }
    }

    /**
     * Tries the first ad, asks the player to rotate, then restarts the hide timer.
     */
    public class RotationClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            VideoControllerView.this.showInterstitialAd4();
            VideoControllerView.this.rotate();
            VideoControllerView.this.show();
        }
    }

    /**
     * The view copies these options once in its constructor, so changes after build() don't reach
     * it. The enabled flags default to true and the icons to the app's drawables, and the static
     * getters are how the constructor reads the fields.
     */
    public static class Builder {

        public boolean brightnessEnabled = true;
        public boolean volumeEnabled = true;
        public boolean seekEnabled = true;
        public Activity activity;
        public PlayerControl playerControl;
        public int backIcon = R.drawable.ic_back;
        public int lockOpenIcon = R.drawable.ic_lock_open;
        public int nextIcon = R.drawable.ic_next;
        public int pauseIcon = R.drawable.ic_pause;
        public int playIcon = R.drawable.ic_play;
        public int previousIcon = R.drawable.ic_previous;
        public int icon100 = R.drawable.ic_100;
        public int fitScreenIcon = R.drawable.ic_fit_screen;
        public int lockIcon = R.drawable.ic_lock;
        public String videoTitle = "";
        public SurfaceView surfaceView;

        public Builder(
                Activity activity,
                PlayerControl playerControl) {
            this.activity = activity;
            this.playerControl = playerControl;
        }

        public static Activity getActivity(
                Builder instance) {
            return instance.activity;
        }

        public static PlayerControl getPlayerControl(
                Builder instance) {
            return instance.playerControl;
        }

        public static String getVideoTitle(
                Builder instance) {
            return instance.videoTitle;
        }

        public static boolean isSeekEnabled(
                Builder instance) {
            return instance.seekEnabled;
        }

        public static boolean isVolumeEnabled(
                Builder instance) {
            return instance.volumeEnabled;
        }

        public static boolean isBrightnessEnabled(
                Builder instance) {
            return instance.brightnessEnabled;
        }

        public static int getBackIcon(
                Builder instance) {
            return instance.backIcon;
        }

        public static int getPauseIcon(
                Builder instance) {
            return instance.pauseIcon;
        }

        public static int getPlayIcon(
                Builder instance) {
            return instance.playIcon;
        }

        public static int getFitScreenIcon(
                Builder instance) {
            return instance.fitScreenIcon;
        }

        public static int getIcon100(
                Builder instance) {
            return instance.icon100;
        }

        public static int getLockOpenIcon(
                Builder instance) {
            return instance.lockOpenIcon;
        }

        public static int getLockIcon(
                Builder instance) {
            return instance.lockIcon;
        }

        public static int getNextIcon(
                Builder instance) {
            return instance.nextIcon;
        }

        public static int getPreviousIcon(
                Builder instance) {
            return instance.previousIcon;
        }

        public static SurfaceView getSurfaceView(
                Builder instance) {
            return instance.surfaceView;
        }

        /**
         * Set by build() just before the constructor reads it through getContainer.
         */
        public ViewGroup container;

        public static ViewGroup getContainer(
                Builder instance) {
            return instance.container;
        }

        /**
         * Each call creates a new view and attaches it to the given container.
         */
        public VideoControllerView build(
                ViewGroup container) {
            this.container = container;
            return new VideoControllerView(this);
        }

        public Builder setBrightnessEnabled(
                boolean brightnessEnabled) {
            this.brightnessEnabled = brightnessEnabled;
            return this;
        }

        public Builder setVolumeEnabled(
                boolean volumeEnabled) {
            this.volumeEnabled = volumeEnabled;
            return this;
        }

        public Builder setSeekEnabled(
                boolean seekEnabled) {
            this.seekEnabled = seekEnabled;
            return this;
        }

        public Builder setSurfaceView(
                SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setVideoTitle(
                String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }
    }

    /**
     * Runs at the end of the hide animation: it stops the progress ticks and marks the bars
     * hidden, which lets the next show() animate them back in.
     */
    public class HideAnimationListener
            implements EndAction {

        @Override
        public void onEnd() {
            VideoControllerView.this.controllerHandler.removeMessages(2);
            VideoControllerView.this.showing = false;
        }
    }

    /**
     * Slides the top bar down from one height above and the bottom bar up from one height below,
     * both to 0 over 300 ms each.
     */
    public class ShowAnimationListener
            implements SetupListener {

        @Override
        public void onSetup(
                ViewAnimator animator) {
            ViewAnimator.Builder vb = animator.builder();
            vb.translationY(-VideoControllerView.this.topLayout.getHeight(), 0);
            vb.duration(300);
            ViewAnimator.Builder bb = vb.then(VideoControllerView.this.bottomLayout);
            bb.translationY(
                    VideoControllerView.this.bottomLayout.getHeight(),
                    0);
            bb.duration(300);
            bb.withStart(new ShowStartListener());
        }

        /**
         * showing turns true when the animation starts, and the progress loop starts at the same
         * moment because it stops whenever showing is false.
         */
        public class ShowStartListener
                implements StartListener {

            @Override
            public void onStart() {
                VideoControllerView.this.showing = true;
                VideoControllerView.this.controllerHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Applies the mode at screenMode, updates the icon and shows the name, then advances the
     * index. From the initial 1, successive clicks apply "Crop", "Stretch", "100%", "Fit Screen",
     * then repeat.
     */
    public class ScreenModeClickListener
            implements OnClickListener {

        @Override
        public void onClick(
                View v) {
            if (VideoControllerView.this.screenMode < 4)
            {
                VideoControllerView.this.playerControl.setScaleMode(VideoControllerView.this.screenModeNames[VideoControllerView.this.screenMode]);
                VideoControllerView.this.screenModeButton.setImageResource(VideoControllerView.this.screenModeIcons[VideoControllerView.this.screenMode]);
                VideoControllerView.this.showInfo(VideoControllerView.this.screenModeNames[VideoControllerView.this.screenMode]);
            }
            // Wraps from 3 back to 0, keeping the index within the four names.
            VideoControllerView.this.screenMode = VideoControllerView.this.screenMode == 3 ? 0
                    : VideoControllerView.this.screenMode + 1;
            VideoControllerView.this.show();
        }
    }

    /**
     * Everything the view asks of the player. Positions and durations are milliseconds, as
     * formatTime and the 800 ms steps treat them, and getBufferPercentage is 0–100, scaled by 10
     * for the seek bar.
     */
    public interface PlayerControl {
        void back();

        void pause();

        void rotate();

        void seekTo(
                int pos);

        int getDuration();

        int getBufferPercentage();

        int getCurrentPosition();

        boolean isCompleted();

        boolean isPlaying();

        /**
         * Receives one of the strings in screenModeNames.
         */
        void setScaleMode(
                String scaleMode);

        /**
         * Receives "z_in" or "z_out" from the pinch gesture.
         */
        void setZoom(
                String direction);

        void start();
    }
}
