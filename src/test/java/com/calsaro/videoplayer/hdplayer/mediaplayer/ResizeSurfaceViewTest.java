package com.calsaro.videoplayer.hdplayer.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.calsaro.videoplayer.hdplayer.mediaplayer.VideoPlayer.ResizeSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The surface on a 1080x2340 px portrait display, or its 2340x1080 landscape turn, laid out as
 * the player lays it out: against the display size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2340dp-port")
public class ResizeSurfaceViewTest {
    private ResizeSurfaceView view;
    private int screenWidth;
    private int screenHeight;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        this.view = new ResizeSurfaceView(context);
        new FrameLayout(context).addView(this.view, new FrameLayout.LayoutParams(-1, -1));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    /** Lays out a video in a mode and returns the surface's width and height. */
    private int[] layout(int videoWidth, int videoHeight, String mode) {
        this.view.applyLayout(this.screenWidth, this.screenHeight, videoWidth, videoHeight, mode);
        return new int[] {this.view.getLayoutParams().width, this.view.getLayoutParams().height};
    }

    private int[] limits(int videoWidth, int videoHeight) {
        this.view.updateLimits(videoWidth, videoHeight);
        return new int[] {this.view.minWidth, this.view.maxWidth, this.view.minHeight, this.view.maxHeight};
    }

    /** Zooms a step and returns the surface's width, height and zoom percentage. */
    private int[] zoom(int videoWidth, int videoHeight, String direction) {
        this.view.zoom(this.screenWidth, this.screenHeight, videoWidth, videoHeight, "Fit Screen", direction);
        return new int[] {this.view.getLayoutParams().width, this.view.getLayoutParams().height, this.view.getZoomPercentage()};
    }

    @Test
    public void layoutOnPortrait() {
        assertArrayEquals(new int[] {1080, 607}, layout(1920, 1080, "Fit Screen"));
        assertArrayEquals(new int[] {1080, 1920}, layout(1080, 1920, "Fit Screen"));
        assertArrayEquals(new int[] {1080, 2340}, layout(1920, 1080, "Stretch"));
        assertArrayEquals(new int[] {720, 405}, layout(1920, 1080, "100%"));
    }

    @Test
    @Config(qualifiers = "w2340dp-h1080dp-land")
    public void layoutOnLandscape() {
        // A display wider than 16:9 fits a 16:9 video to its height, keeping the aspect.
        assertArrayEquals(new int[] {1920, 1080}, layout(1920, 1080, "Fit Screen"));
        assertArrayEquals(new int[] {607, 1080}, layout(1080, 1920, "Fit Screen"));
        assertArrayEquals(new int[] {960, 540}, layout(1920, 1080, "100%"));
    }

    @Test
    public void zoomStaysWithinLimitsOnPortrait() {
        assertArrayEquals(new int[] {360, 3240, 640, 5760}, limits(1080, 1920));
        assertArrayEquals(new int[] {640, 16640, 360, 9360}, limits(1920, 1080));
        layout(1920, 1080, "Fit Screen");
        // The "100%" size is 720x405.
        assertArrayEquals(new int[] {1140, 641, 158}, zoom(1920, 1080, "z_in"));
        for (int i = 0; i < 8; i++) {
            zoom(1920, 1080, "z_out");
        }
        // The ninth step out, to 600x337, would leave the minimum of 640x360 and is dropped.
        assertArrayEquals(new int[] {660, 371, 91}, zoom(1920, 1080, "z_out"));
    }

    @Test
    @Config(qualifiers = "w2340dp-h1080dp-land")
    public void zoomStaysWithinLimitsOnLandscape() {
        assertArrayEquals(new int[] {640, 7020, 360, 3948}, limits(1920, 1080));
        assertArrayEquals(new int[] {360, 2430, 640, 4320}, limits(1080, 1920));
        layout(1080, 1920, "Fit Screen");
        // The "100%" size is 303x540.
        assertArrayEquals(new int[] {641, 1140, 211}, zoom(1080, 1920, "z_in"));
        for (int i = 0; i < 8; i++) {
            zoom(1080, 1920, "z_out");
        }
        assertArrayEquals(new int[] {371, 660, 122}, zoom(1080, 1920, "z_out"));
    }
}
