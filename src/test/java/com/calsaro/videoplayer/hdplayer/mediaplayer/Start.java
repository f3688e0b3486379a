/*
 * Finds the package's launcher activity through the package manager, builds it under Robolectric
 * through create, start and resume, and prints its class name, its toolbar title and the text of
 * each shown TextView under flContent. print walks that tree depth-first, children in index order.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README: mvn -B test -Pstart): launches the manifest's
 * MAIN/LAUNCHER activity as a launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws ClassCastException if the launcher class is not an Activity; the cast below
        // further needs an AppCompatActivity with a support action bar.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getSimpleName());
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(R.id.flContent));
    }

    /**
     * Prints a view only if it is a TextView and isShown, so text inside hidden parents is
     * skipped, while ViewGroups are searched whether shown or not.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
