/*
 * A JUnit rule that sets up the app's server side for each test and tears it down afterwards.
 * before() starts Backend on a free port and points AppConstants' ads, more-apps and payment
 * addresses at it. It then writes a database file whose API_URL entries hold the same addresses,
 * points the FirebaseDatabase file property at that file, and clears the static ad flags left by
 * earlier tests. The static helpers drive Robolectric: launch starts the splash screen, follow
 * waits for and starts the next screen, idleUntil pumps the main looper while background work
 * completes, and texts collects visible text for assertions.
 */
package com.garterix.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garterix.en.utils.AppConstants;
import com.garterix.en.utils.BannerAds;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import backend.Backend;

/**
 * The host's part of a run: the backend stand-in on 127.0.0.1, the database file and
 * AppConstants' addresses pointing at it, and the launcher that starts each screen that the
 * app asks for.
 */
public class AppHost extends ExternalResource {
    public Backend backend;
    HttpServer other;

    @Override
    public void before() throws IOException {
        // Port 0 lets the system pick a free port; port() reports the one it chose.
        backend = new Backend(0, Paths.get("stubs", "backend"));
        String base = "http://127.0.0.1:" + backend.port();
        AppConstants.adsUrl = base + "/apps/ads/" + AppConstants.version;
        AppConstants.moreAppsUrl = base + "/apps/more/" + AppConstants.version;
        AppConstants.paymentRequestUrl = base + "/api/playment_request";
        Path database = Files.createTempFile("firebase-database", ".json");
        Files.write(database, ("{\"API_URL\": {\"ADS_URL\": \"" + AppConstants.adsUrl
                + "\", \"More_Apps_URL\": \"" + AppConstants.moreAppsUrl + "\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.toString());
        // the app's static state outlives a test
        Home_Activity.timerFinished = false;
        BannerAds.interstitialPending = false;
    }

    @Override
    public void after() {
        backend.stop();
        // other exists only if answering has been called.
        if (other != null) {
            other.stop(0);
        }
    }

    /** Replaces the last such server with one on 127.0.0.1 that answers each request with {@code body}; the answer is its address. */
    public String answering(String body) throws IOException {
        if (other != null) {
            other.stop(0);
        }
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // The declared length counts characters, which matches the bytes written only while
            // body is ASCII.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
    }

    /** Sets one string value of the ads config that the backend serves. */
    public void config(String key, String value) {
        // Rewrites only the first "key": "..." pair, so the key must already be present with a
        // string value; value goes into a regex replacement string, where $ and backslash have
        // special meaning.
        backend.config = backend.config.replaceFirst("\"" + key + "\": \"[^\"]*\"", "\"" + key + "\": \"" + value + "\"");
    }

    /** Starts Splash_Screen as the launcher does. */
    public Splash_Screen launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible, so the splash screen's
        // start-up logic is already under way when this returns.
        return Robolectric.buildActivity(Splash_Screen.class, launcher).setup().get();
    }

    /** Starts the app and follows it to Home. */
    public Home_Activity home() throws Exception {
        return follow(launch(), Home_Activity.class);
    }

    /** Runs the main looper, 10 s at most, until the condition holds; the answer is whether it does. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            // idleFor advances the looper clock by 10 ms and runs whatever falls due, such as
            // posted callbacks and timers; the real sleep gives background threads time to deliver
            // their responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the screen that {@code from} starts, checks that it is {@code screen}, and starts it. */
    public static <T extends Activity> T follow(final Activity from, Class<T> screen) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Unlike peekNextStartedActivity, this call removes the intent, so a later follow on the
        // same activity waits for a new one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen with the captured intent passes that intent's extras on to it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The texts that a view tree shows, one line. */
    public static String texts(View view) {
        // Hidden subtrees add nothing, so the result reflects only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
