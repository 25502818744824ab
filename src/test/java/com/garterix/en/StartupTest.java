/*
 * Checks the splash screen's start-up paths against the AppHost backend. These cover storing the
 * served config and reaching Home, the more-apps detour, the install dialog, the offline and
 * server-error retries with the database fallback, and the once-a-day reset of cards, shares and
 * ad-click flags. Each test changes one input, launches, and follows the app to the screen it
 * should reach. The input comes through the backend config, the connectivity shadow, a dedicated
 * server or stored preferences.
 */
package com.garterix.en;

import static com.garterix.en.AppHost.follow;
import static com.garterix.en.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.garterix.en.M_apps.Activity_more;
import com.garterix.en.utils.AppConstants;
import com.garterix.en.utils.AppPreferences;
import com.garterix.en.utils.UserPreferences;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void splashStoresTheConfigAndOpensHome() throws Exception {
        Home_Activity home = host.home();
        AppPreferences appPrefs = new AppPreferences(home);
        assertEquals("fb-native-placement", appPrefs.getFbNativeId());
        // Values from the served ads config are kept in AppPreferences, and a fresh install starts
        // with 0 coins.
        assertEquals(35, appPrefs.getCoinRate());
        assertEquals("0", ((TextView) home.findViewById(R.id.txt_total_coin)).getText().toString());
    }

    @Test
    public void moreAppsScreenListsTheAppsAndGoesOnToHome() throws Exception {
        // With isMoreApp set to "1", the splash screen goes to the more-apps list instead of Home.
        host.config("isMoreApp", "1");
        final Activity_more more = follow(host.launch(), Activity_more.class);
        final ListView apps = more.findViewById(R.id.list_apps);
        // The list fills only when the more-apps response arrives, hence the wait; the backend
        // lists two apps.
        assertTrue(idleUntil(() -> apps.getAdapter().getCount() == 2));
        assertEquals("Spin and Win", apps.getAdapter().getItem(1));
        shadowOf(apps).performItemClick(1);
        // A tapped row opens its own package's page through the market: scheme.
        assertEquals("market://details?id=com.garterix.spin", shadowOf(more).getNextStartedActivity().getDataString());
        more.findViewById(R.id.btn_continue).performClick();
        follow(more, Home_Activity.class);
    }

    @Test
    public void installNowOpensTheStorePage() throws Exception {
        // With firebase_key set to "open", the splash screen shows an install dialog instead of
        // going on.
        host.config("firebase_key", "open");
        Splash_Screen splash = host.launch();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Try our new quiz app and win more coins", ((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString());
        dialog.findViewById(R.id.btnGetMoney).performClick();
        assertEquals("market://details?id=com.garterix.quiz", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineAsksToTryAgainAndThenGoesOn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the splash screen asks for a retry before sending any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash_Screen splash = host.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("please check your internet connection", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back before OK is pressed, so the retry goes on to Home.
        dialog.findViewById(R.id.savemoney).performClick();
        follow(splash, Home_Activity.class);
    }

    @Test
    public void serverErrorsOfferToTryAgainAndAnUnreadableDatabaseFallsBack() throws Exception {
        String backendAdsUrl = AppConstants.adsUrl;
        // With the database file unreadable, the splash screen falls back to AppConstants.adsUrl,
        // which each case points at a failing server.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "/nonexistent/database.json");
        // the ads endpoint unreachable, an answer that is not JSON, and one with a failure status
        String[][] cases = {
                {null, "Check Inter Net Connection..!"},
                {"oops", "Sever problem Try After some Time"},
                {"{\"status\":\"500\"}", "Sever problem Try After some Time"},
        };
        Splash_Screen splash = null;
        for (String[] c : cases) {
            // Port 1 on loopback is expected to refuse the connection; the other cases use a
            // server that answers with the case's body.
            AppConstants.adsUrl = c[0] == null ? "http://127.0.0.1:1/apps/ads/171" : host.answering(c[0]);
            // Cleared so that the wait below sees only this launch's dialog.
            ShadowAlertDialog.reset();
            splash = host.launch();
            assertTrue(c[1], idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // The same message shows both as a toast and in the retry dialog.
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // the server back: trying again goes on
        new AppPreferences(splash).setAdsUrl(backendAdsUrl);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(splash, Home_Activity.class);
        // the database unreadable: AppConstants' address serves
        AppConstants.adsUrl = backendAdsUrl;
        // A fresh launch, still without a readable database, reaches Home through AppConstants
        // alone.
        follow(host.launch(), Home_Activity.class);
    }

    @Test
    public void dailyResetGivesFiveCardsOncePerServerDay() throws Exception {
        host.home();
        UserPreferences userPrefs = new UserPreferences(RuntimeEnvironment.getApplication());
        AppPreferences appPrefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The first launch grants five cards and sets the day's share count to zero.
        assertEquals(5, userPrefs.getCoupons());
        assertEquals(0, userPrefs.getShareCount());
        userPrefs.setCoupons(2);
        userPrefs.setShareCount(3);
        appPrefs.setInterClick("true");
        appPrefs.setBannerClick("true");
        // A second launch on the same day keeps the spent counts.
        host.home();
        assertEquals(2, userPrefs.getCoupons());
        assertEquals(3, userPrefs.getShareCount());
        // Setting the stored date to an earlier day makes the next launch count as a new day:
        // cards, shares and both click flags are reset, and today's date is stored.
        userPrefs.setInstallDate("2020/01/01");
        host.home();
        assertEquals(5, userPrefs.getCoupons());
        assertEquals(0, userPrefs.getShareCount());
        assertEquals("false", appPrefs.getInterClick());
        assertEquals("false", appPrefs.getBannerClick());
        assertFalse(userPrefs.getInstallDate().equals("2020/01/01"));
    }
}
