/*
 * Checks that the launcher intent resolves to MainActivity. After the activity is recreated from
 * its saved state, it should hold exactly one fragment, the home MainFragment tagged "check" and
 * placed directly in the content container, and a title set on the support action bar should show
 * on its toolbar.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calsaro.videoplayer.hdplayer.mediaplayer.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromLauncherWithToolbarAndHome() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager's entry for this app's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Recreated with its saved state, it keeps the one restored home screen.
        MainActivity activity = controller.recreate().get();
        // A count above 1 would mean a new home fragment had been added next to the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.getSupportActionBar().setTitle("Home");
        // A title set through the support action bar appearing on toolbar shows that this toolbar
        // serves as the action bar.
        assertEquals("Home", activity.toolbar.getTitle());
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("check");
        assertTrue(home instanceof MainFragment);
        // The home view's parent is the flContent container itself, the container the transaction
        // placed it in.
        assertSame(activity.findViewById(R.id.flContent), home.getView().getParent());
    }
}
