/*
 * Routes back presses to one static BackHandler when one is registered, and to the default
 * behavior otherwise.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class Mainback extends AppCompatActivity {
    /**
     * Static, so one handler is shared by every instance; null means default back handling.
     */
    public static BackHandler listener;

    public static void setBackListener(BackHandler backHandler) {
        listener = backHandler;
    }

    @Override
    public void onBackPressed() {
        BackHandler backHandler = listener;
        if (backHandler != null) {
            backHandler.onBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // Destroying any instance clears the shared handler.
        listener = null;
        super.onDestroy();
    }

    public interface BackHandler {
        void onBack();
    }

}
