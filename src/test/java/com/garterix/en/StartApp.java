/*
 * A manual runner rather than a check. It uses AppHost directly, calling before and after itself,
 * launches the splash screen, follows it to Home, and prints the backend's port along with the
 * text each screen shows.
 */
package com.garterix.en;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, with the backend stand-in serving it, and prints what each
 * screen shows until Home is up:  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.before();
        System.out.println("backend stand-in on http://127.0.0.1:" + host.backend.port());
        Activity splash = host.launch();
        System.out.println("Splash_Screen: " + AppHost.texts(splash.getWindow().getDecorView()));
        Activity home = AppHost.follow(splash, Home_Activity.class);
        System.out.println("Home_Activity: " + AppHost.texts(home.getWindow().getDecorView()));
        host.after();
    }
}
