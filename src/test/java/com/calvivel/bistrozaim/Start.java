package com.calvivel.bistrozaim;

import android.app.Activity;
import android.content.Intent;

import com.calvivel.bistrozaim.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the stand-in server, then the launcher activity under Robolectric until it
 * settles; prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
