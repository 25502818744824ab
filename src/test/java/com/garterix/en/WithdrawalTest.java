/*
 * Robolectric tests that drive the app from Home_Activity into the coin history screen
 * (Transaction) and the withdrawal form (Withdrawal), and check what each shows and sends. The
 * AppHost rule supplies the home activity and a backend whose paymentRequests list records the
 * requests it accepts. openHome sets the balance to 1000 coins before every test, so each test
 * starts from the same state. Screens are reached only through open, and fill types the form and
 * presses submit. Asynchronous work is awaited with idleUntil, or with a sleep and an idle of the
 * main looper where a test must show that nothing more happens.
 */
package com.garterix.en;

import static com.garterix.en.AppHost.follow;
import static com.garterix.en.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterix.database.SpinDatabaseHelper;
import com.garterix.en.utils.AppConstants;
import com.garterix.en.utils.UserPreferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /**
     * JUnit builds a new test instance for each test, so this rule field is new each time; the
     * tests read host.backend.paymentRequests to see what the app sent.
     */
    @Rule
    public AppHost host = new AppHost();
    Home_Activity home;
    UserPreferences userPrefs;

    @Before
    public void openHome() throws Exception {
        home = host.home();
        userPrefs = new UserPreferences(home);
        // 1000 sits between the form's limits used below: 700 is the least accepted and 1001 is
        // one more than the balance, so those edge cases fail while 700 passes and leaves 300.
        userPrefs.setCoins(1000);
    }

    <T extends android.app.Activity> T open(int button, Class<T> screen) throws Exception {
        // Clicks a button on home and hands home and the expected screen class to follow, whose
        // result is returned typed as that screen.
        home.findViewById(button).performClick();
        return follow(home, screen);
    }

    /**
     * Reads a view's shown text; the id must name a TextView or a subclass, or the cast throws.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsEveryLoggedWinWithItsDate() throws Exception {
        Transaction empty = open(R.id.btn_transaction, Transaction.class);
        // With nothing logged yet, the list has no rows.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.listViewGetNetworkUSer)).getAdapter().getItemCount());
        // The back image must finish this screen, so the history opened below is a new screen,
        // built after the rows exist.
        empty.findViewById(R.id.img_back).performClick();
        assertTrue(empty.isFinishing());
        // Logged wins go straight into the database and leave the balance alone: the screen below
        // still shows 1000, not 1000 plus 12 and 7.
        new SpinDatabaseHelper(home).insertSpin("Scratch Coin", "12", "14/12/2026 09:30 PM", "", "no");
        new SpinDatabaseHelper(home).insertSpin("Scratch Coin", "7", "15/12/2026 08:05 AM", "", "no");
        Transaction history = open(R.id.btn_transaction, Transaction.class);
        assertEquals("1000", text(history, R.id.txt_total_coin));
        RecyclerView list = history.findViewById(R.id.listViewGetNetworkUSer);
        // Rows keep insertion order, the 12-coin win first and the 7-coin one second; each row
        // shows name, amount and date, and the last two insert arguments are not shown.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[Scratch Coin] [12] [14/12/2026 09:30 PM] ", AppHost.texts(list.getChildAt(0)));
        assertEquals("[Scratch Coin] [7] [15/12/2026 08:05 AM] ", AppHost.texts(list.getChildAt(1)));
    }

    @Test
    public void formShowsRupeesAndOnePaymentMethod() throws Exception {
        Withdrawal form = open(R.id.btn_withdrawal, Withdrawal.class);
        assertEquals("1000", text(form, R.id.txt_total_coin));
        ((EditText) form.findViewById(R.id.edt_amount)).setText("700");
        // Typing 700 coins gives 20 rupees, shown with a leading space; clearing the field gives
        // the zero text below, which has no leading space, so both strings are pinned exactly.
        assertEquals(" \u20b9 20", text(form, R.id.txt_con_rupee));
        ((EditText) form.findViewById(R.id.edt_amount)).setText("");
        assertEquals("\u20b9 00.00", text(form, R.id.txt_con_rupee));
        // Clicking each method in turn must tick only that one: the chosen box's drawable comes
        // from check_box_fill and the other two from check_box_emty, read back through
        // Robolectric's shadow of the drawable.
        int[] methods = {R.id.img_paytm, R.id.img_paypal, R.id.img_bank};
        for (int chosen : methods) {
            form.findViewById(chosen).performClick();
            for (int method : methods) {
                ImageView box = form.findViewById(method);
                assertEquals(method == chosen ? R.drawable.check_box_fill : R.drawable.check_box_emty,
                        shadowOf(box.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Sets all three fields on every call, so no value from an earlier case is left over, then
     * presses submit.
     */
    static void fill(Withdrawal form, String email, String mobile, String amount) {
        ((EditText) form.findViewById(R.id.edt_email)).setText(email);
        ((EditText) form.findViewById(R.id.edt_Mono)).setText(mobile);
        ((EditText) form.findViewById(R.id.edt_amount)).setText(amount);
        form.findViewById(R.id.card_submit).performClick();
    }

    @Test
    public void submitChecksEachFieldInTurnAndSendsNothing() throws Exception {
        Withdrawal form = open(R.id.btn_withdrawal, Withdrawal.class);
        // Each row breaks one field of an otherwise valid request, in the order the form checks
        // them, with the toast it must show: an empty email, an email without the .com ending of
        // the valid one, a 5-digit mobile, an empty amount, 699 (one under the 700 minimum) and
        // 1001 (one over the 1000 balance).
        String[][] cases = {
                {"", "9876543210", "700", "enter email address"},
                {"someone@mail", "9876543210", "700", "Invalid email address"},
                {"someone@mail.com", "98765", "700", "Enter Mobile No"},
                {"someone@mail.com", "9876543210", "", "Enter Amount"},
                {"someone@mail.com", "9876543210", "699", "न्यूनतम 700 रुपए डाले "},
                {"someone@mail.com", "9876543210", "1001", "आपके खातेमें आवश्यक रकम नहीं हे."},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case may open the result dialog or reach the backend.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(host.backend.paymentRequests.isEmpty());
    }

    @Test
    public void validRequestIsSentOnceAndTakenFromTheBalance() throws Exception {
        Withdrawal form = open(R.id.btn_withdrawal, Withdrawal.class);
        fill(form, "someone@mail.com", "9876543210", "700");
        // The answer arrives asynchronously, so the test idles until the balance drops from 1000
        // by 700 to 300; assertTrue fails if idleUntil gives false.
        assertTrue(idleUntil(() -> userPrefs.getCoins() == 300));
        // The backend recorded exactly what the form sent, with app_id 171.
        Map<String, String> request = host.backend.paymentRequests.get(0);
        assertEquals("171", request.get("app_id"));
        assertEquals("9876543210", request.get("phone"));
        assertEquals("someone@mail.com", request.get("email"));
        assertEquals("700", request.get("amount"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("आपकी रकम आपको 72 घंटे बाद ट्रांसफर मिल जायेगा", ((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString());
        // Closing the dialog takes nothing more: the balance stays 300 and the home screen it
        // leads to shows 300.
        dialog.findViewById(R.id.btnGetMoney).performClick();
        assertEquals(300, userPrefs.getCoins());
        assertEquals("300", text(follow(form, Home_Activity.class), R.id.txt_total_coin));
        // while that request is pending, no other is sent and nothing more is taken
        userPrefs.setCoins(1000);
        fill(form, "someone@mail.com", "9876543210", "700");
        Dialog pending = ShadowDialog.getLatestDialog();
        assertEquals("Request Pending..!", ((TextView) pending.findViewById(R.id.txtmsg)).getText().toString());
        pending.findViewById(R.id.btnGetMoney).performClick();
        // Sleeps, then runs the main looper's pending tasks, giving any request started by the
        // click time to arrive before the counts are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.backend.paymentRequests.size());
        assertEquals(1000, userPrefs.getCoins());
    }

    @Test
    public void aRejectedRequestTakesNothingAndMaySendAgain() throws Exception {
        // The URL is kept to be restored below; pointing AppConstants.paymentRequestUrl at
        // host.answering makes the submit get that 400 answer.
        String backendUrl = AppConstants.paymentRequestUrl;
        AppConstants.paymentRequestUrl = host.answering("{\"status\":\"400\"}");
        Withdrawal form = open(R.id.btn_withdrawal, Withdrawal.class);
        fill(form, "someone@mail.com", "9876543210", "700");
        // Waits for the app's error toast, whose text is matched exactly as the app spells it.
        assertTrue(idleUntil(() -> "Sever problem Try After some Time".equals(ShadowToast.getTextOfLatestToast())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetMoney).performClick();
        // A rejected request leaves the 1000 balance as it was.
        assertEquals(1000, userPrefs.getCoins());
        AppConstants.paymentRequestUrl = backendUrl;
        // With the backend URL back, a new submit is sent, so the rejection left no pending state;
        // the count is 1 because the 400 answer came from host.answering, not host.backend.
        fill(form, "someone@mail.com", "9876543210", "700");
        assertTrue(idleUntil(() -> host.backend.paymentRequests.size() == 1));
    }
}
