/*
 * Hosts the app's main screen: it inflates main_activity, installs the toolbar as the action bar
 * and, on first creation only, adds a MainFragment into flContent under the tag "check". A 3000 ms
 * timeout is posted at creation and removed in onPause. Back presses fall through to Mainback,
 * which hands them to a registered handler when one exists.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.Activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.calsaro.videoplayer.hdplayer.mediaplayer.R;

import unnamed.MainFragment;

public class MainActivity extends Mainback {
    public Handler handler = new Handler();
    public Runnable splashTimeout = new SplashTimeout();
    public boolean splashDone;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_activity);
        this.handler.postDelayed(this.splashTimeout, 3000L);
        this.toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        // A recreated activity gets its fragments back from the saved state.
        if (bundle == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flContent, new MainFragment(), "check");
            transaction.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending timeout so it cannot fire after the activity leaves the foreground.
        this.handler.removeCallbacks(this.splashTimeout);
    }

    public class SplashTimeout implements Runnable {

        @Override
        public void run() {

        }
    }
}
