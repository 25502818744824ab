/*
 * Drives the scratch card screen end to end under Robolectric. Each test starts at Home through
 * the AppHost rule, opens the card from its button, and acts through touch events, clicks and
 * lifecycle calls. It then checks the card's text, dialogs, toasts, started screens, and the
 * stored coins, card count and flags. Dialogs are found as the latest one shown, so each helper
 * reads the dialog its own action created. The helpers build on one another: openCard feeds
 * scratch, and offerOfEmptyCard, collectWin and takeRetryOffer combine them into the card's main
 * outcomes.
 */
package com.garterix.en;

import static com.garterix.en.AppHost.follow;
import static com.garterix.en.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.garterix.database.SpinDatabaseHelper;
import com.garterix.en.utils.AppPreferences;
import com.garterix.en.utils.BannerAds;
import com.garterix.en.utils.UserPreferences;

import java.time.Duration;

import in.myinnos.androidscratchcard.ScratchCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    /**
     * The notice the card shows in txtmsg when no scratch is left.
     */
    static final String NO_SCRATCH_LEFT = "आपके खाते में स्क्रैच समाप्त हो गई हे.";

    @Rule
    public AppHost host = new AppHost();
    Home_Activity home;
    UserPreferences userPrefs;
    AppPreferences appPrefs;

    @Before
    public void openHome() throws Exception {
        home = host.home();
        userPrefs = new UserPreferences(home);
        appPrefs = new AppPreferences(home);
    }

    /**
     * The card that openCard opened most recently; tests and helpers read it afterwards.
     */
    Activity_Scratch_Card card;

    Activity_Scratch_Card openCard() throws Exception {
        home.findViewById(R.id.btn_scratch).performClick();
        return card = follow(home, Activity_Scratch_Card.class);
    }

    /** Drags a finger to and fro over the top {@code share} of the card, as long as it shows. */
    static void scratch(Activity_Scratch_Card card, float share) {
        ScratchCard view = card.findViewById(R.id.scratchCard);
        // The card is swept in ten rows of equal height.
        float width = view.getWidth(), row = view.getHeight() / 10f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // With share 0.5 the loop runs for rows 0 to 4, and each pass sweeps down to the next row
        // line, so the top half is covered; the loop stops early once the card hides itself.
        for (int i = 0; i * row < view.getHeight() * share && view.getVisibility() == View.VISIBLE; i++) {
            // Each pass draws a line along the row's top edge, then a diagonal back to the
            // opposite side at the next row, so direction alternates from row to row.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, i % 2 == 0 ? width : 0, i * row, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, i % 2 == 0 ? 0 : width, (i + 1) * row, 0));
        }
    }

    static String text(Object screen, int id) {
        // Dialogs and the activity share ids such as txtmsg, so the caller chooses which one to
        // search.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity_Scratch_Card) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Which offer a card with no scratch left makes: its dialog's text, or that of its button. */
    String offerOfEmptyCard() throws Exception {
        scratch(openCard(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog with only OK has no btnGetMoney, so its button label is taken as the offer;
        // that is how the table's "OK" rows are matched.
        return dialog.findViewById(R.id.btnGetMoney) == null ? text(dialog, R.id.savemoney) : text(dialog, R.id.txtmsg);
    }

    @Test
    public void scratchingMostOfTheCardWinsItsCoins() throws Exception {
        userPrefs.setCoins(100);
        openCard();
        int win = Integer.parseInt(text(card, R.id.textViewWin));
        assertTrue(win >= 0 && win <= 30);
        scratch(card, 0.5f);
        // Scratching half the card does not finish it, so no dialog has appeared yet.
        assertNull(ShadowDialog.getLatestDialog());
        scratch(card, 1);
        assertEquals(View.GONE, card.findViewById(R.id.scratchCard).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your Earned Win is  " + win, text(dialog, R.id.msg));
        dialog.findViewById(R.id.savemoney).performClick();
        assertEquals("" + (100 + win), text(card, R.id.txt_total_coin));
        // Collecting uses one of the five cards that the first launch of the day grants.
        assertEquals("Scratch cards left: 4", text(card, R.id.txtCopanTotal));
        Cursor log = new SpinDatabaseHelper(card).getAllSpins();
        // A win of 0 is not logged; any other win adds one row, whose column 1 is the type and
        // column 2 the amount.
        assertEquals(win == 0 ? 0 : 1, log.getCount());
        if (log.moveToFirst()) {
            assertEquals("Scratch Coin", log.getString(1));
            assertEquals("" + win, log.getString(2));
        }
        // After the win is collected, the card starts a fresh copy of itself.
        follow(card, Activity_Scratch_Card.class);
    }

    @Test
    public void theWinShrinksAsTheBalanceGrows() throws Exception {
        userPrefs.setCoins(3600);
        assertTrue(Integer.parseInt(text(openCard(), R.id.textViewWin)) <= 1);
    }

    @Test
    public void emptyCardMakesTheOffersInTheCodesOrder() throws Exception {
        userPrefs.setCoupons(0);
        openCard();
        assertEquals(NO_SCRATCH_LEFT, text(card, R.id.txtmsg));
        // With no scratch left the card draws no win, so the win text is empty.
        assertEquals("", text(card, R.id.textViewWin));
        String retry = "Tap the ad and win up to 50 coins";
        String banner = "नीचे जो विज्ञापन(Ad) अ।रहिहै उसपे क्लिक करनके 30 सेकंड रुके आपको 50 तक मिलेंगे।";
        // click, interstitial clicked, counter, banner clicked -> the offer
        String[][] cases = {
                {"111", "false", "111", "false", retry},
                {"111", "true", "111", "false", banner},
                {"111", "true", "111", "true", "OK"},
                {"222", "true", "111", "true", retry},
                {"111", "true", "222", "true", banner},
                {"0", "false", "0", "false", "OK"},
        };
        // According to these rows, mode "111" makes its offer only until that ad's click is
        // stored, "222" makes it regardless, and "0" never makes it; the retry offer is checked
        // before the banner one, and with neither offer the dialog shows only OK.
        for (String[] c : cases) {
            appPrefs.setRetryMode(c[0]);
            appPrefs.setInterClick(c[1]);
            appPrefs.setBannerMode(c[2]);
            appPrefs.setBannerClick(c[3]);
            // The joined row serves as the failure message, so a failing case is named.
            assertEquals(String.join(" ", c), c[4], offerOfEmptyCard());
        }
        // Pressing OK on the last dialog, which makes no offer, closes the card.
        ShadowDialog.getLatestDialog().findViewById(R.id.savemoney).performClick();
        assertTrue(card.isFinishing());
    }

    /** Scratches a card and collects its win; the answer is the win. */
    int collectWin() throws Exception {
        int win = Integer.parseInt(text(openCard(), R.id.textViewWin));
        scratch(card, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.savemoney).performClick();
        return win;
    }

    @Test
    public void aCountAboveTheTotalIsResetAndPaysNothing() throws Exception {
        userPrefs.setCoins(100);
        // 11 is above the ten cards a count may hold; 10, set later, is still accepted.
        userPrefs.setCoupons(11);
        collectWin();
        // The out-of-range count is reset to 0 before the scratch is judged, so the card behaves
        // as empty and the balance stays the same.
        assertEquals(0, userPrefs.getCoupons());
        assertEquals(100, userPrefs.getCoins());
        assertEquals(NO_SCRATCH_LEFT, text(card, R.id.txtmsg));
        assertEquals("Your scratch cards are over", ShadowToast.getTextOfLatestToast());
        userPrefs.setCoupons(10);
        int win = collectWin();
        // A valid count of 10 is spent normally: one card is used and the win is paid.
        assertEquals(9, userPrefs.getCoupons());
        assertEquals(100 + win, userPrefs.getCoins());
    }

    /** Scratches a card with none left and takes the retry offer. */
    void takeRetryOffer() throws Exception {
        scratch(openCard(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetMoney).performClick();
    }

    static void closeAd(Dialog ad) {
        ad.dismiss();
        // Runs the main looper so that whatever the dismissal queued is done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void leaveAndReturn(Activity_Scratch_Card card) {
        // A pause followed by a resume acts as the user leaving for the ad or share and coming
        // back, which is when the card decides whether to pay.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(card);
    }

    void assertRestartedWith(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The card restarts by starting a new copy of itself.
        assertEquals(Activity_Scratch_Card.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryOfferShowsTheInterstitialAndPaysForATap() throws Exception {
        userPrefs.setCoupons(0);
        // Home loaded the interstitial: it shows, and closed with no tap
        takeRetryOffer();
        assertEquals("क्लिक करे और 30 सेकंड रुके आपको 50 तक मिलेंगे।", ShadowToast.getTextOfLatestToast());
        Dialog ad = ShadowDialog.getLatestDialog();
        // The interstitial that Home loaded shows as a dialog carrying the placement id from the
        // served config.
        assertTrue(AppHost.texts(ad.getWindow().getDecorView()).contains("Interstitial ad fb-interstitial-placement"));
        closeAd(ad);
        leaveAndReturn(card);
        assertRestartedWith("आपने क्लिक नहीं किया किपिया दुबारा प्रयास करे.");
        // none loaded: the card restarts
        BannerAds.interstitialAd = new InterstitialAd(home, "not loaded");
        takeRetryOffer();
        assertRestartedWith("किपिया दुबारा प्रयास करे.");
        // shown and tapped: paid once
        takeRetryOffer();
        ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.custom)).getChildAt(0).performClick();
        closeAd(ad);
        leaveAndReturn(card);
        Dialog reward = ShadowDialog.getLatestDialog();
        String paid = text(reward, R.id.txtmsg);
        assertTrue(paid, paid.startsWith("Click Ads Reward is  "));
        int coins = Integer.parseInt(paid.substring("Click Ads Reward is  ".length()));
        // The reward is capped by GlobalConfig.maxReward, and since the balance started at 0 it
        // now equals the reward.
        assertTrue(coins <= 50);
        assertEquals(coins, userPrefs.getCoins());
        leaveAndReturn(card);
        // A second return shows no new dialog and pays nothing, so the tap is paid only once.
        assertEquals(reward, ShadowDialog.getLatestDialog());
        assertEquals(coins, userPrefs.getCoins());
    }

    @Test
    public void bannerOfferCountsTheNextBannerTap() throws Exception {
        userPrefs.setCoupons(0);
        // Mode "0" turns the retry offer off, which leaves the banner offer.
        appPrefs.setRetryMode("0");
        scratch(openCard(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetMoney).performClick();
        assertEquals("banner पे क्लिक करनके 30 सेकंड रुके आपको 50 तक मिलेंगे।", ShadowToast.getTextOfLatestToast());
        ViewGroup banners = card.findViewById(R.id.baner_btm);
        // The container holds two children, and the second is the banner whose tap gets counted.
        assertEquals(2, banners.getChildCount());
        banners.getChildAt(1).performClick();
        assertEquals("true", appPrefs.getBannerClick());
        // Once the banner tap is stored, the next empty card makes no offer.
        assertEquals("OK", offerOfEmptyCard());
    }

    @Test
    public void shareIsPaidWhileTodaysSharesAreUnderTheLimit() throws Exception {
        userPrefs.setCoins(100);
        openCard().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app's own store page.
        assertEquals("http://play.google.com/store/apps/details?id=com.garterix.en", share.getStringExtra(Intent.EXTRA_TEXT));
        leaveAndReturn(card);
        String paid = text(ShadowDialog.getLatestDialog(), R.id.txtmsg);
        assertTrue(paid, paid.startsWith("Share App Reward is  "));
        assertEquals(100 + Integer.parseInt(paid.substring("Share App Reward is  ".length())), userPrefs.getCoins());
        // The reward is paid once the user returns, and the day's share count goes up by one.
        assertEquals(1, userPrefs.getShareCount());
        // Ten shares already made today reach the limit, so the next return pays nothing and shows
        // a toast.
        userPrefs.setShareCount(10);
        card.findViewById(R.id.btn_share).performClick();
        leaveAndReturn(card);
        assertEquals("Today Share Limit Over..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdIsBoundWithATappableTitleAndCallToAction() throws Exception {
        TextView title = openCard().findViewById(R.id.native_ad_title);
        // The native ad title carries the native placement id from the config, which shows the ad
        // was bound with that id.
        assertTrue(title.getText().toString().contains("fb-native-placement"));
        assertTrue(title.hasOnClickListeners());
        assertTrue(card.findViewById(R.id.native_ad_call_to_action).hasOnClickListeners());
    }

    @Test
    public void backLeavesAndShowsTheInterstitialOnceHomesCountdownIsOver() throws Exception {
        openCard().findViewById(R.id.img_back).performClick();
        // Before Home's countdown ends, the back button closes the card without showing an ad.
        assertTrue(card.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the main looper by 31 s lets Home's countdown finish and set timerFinished, so
        // the next back shows the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        openCard().findViewById(R.id.img_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
