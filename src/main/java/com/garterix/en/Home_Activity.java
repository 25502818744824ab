/*
 * Shows the stored coin balance, opens the scratch card, transaction and withdrawal screens from
 * its buttons, and holds the interstitial ad back behind a countdown. onCreate loads the
 * interstitial and starts a CountDownTimer whose length comes from Splash_Screen.timerValue. When
 * the timer ends it sets the static timerFinished, and showAdIfReady checks that flag before
 * asking BannerAds to show the ad. Both fields are public and static, so the flag outlives this
 * screen, and nothing in this class clears it once it is set.
 */
package com.garterix.en;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garterix.en.utils.BannerAds;
import com.garterix.en.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The hub that Splash_Screen opens: the coin balance and the ways on to the scratch card, the
 * transaction history and the withdrawal form.
 */
public class Home_Activity extends AppCompatActivity {

    public static boolean timerFinished = false;
    public static long timerDuration;

    TextView totalCoinText;
    UserPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        userPrefs = new UserPreferences(this);
        totalCoinText = findViewById(R.id.txt_total_coin);
        openOnClick(R.id.btn_scratch, Activity_Scratch_Card.class);
        openOnClick(R.id.btn_transaction, Transaction.class);
        openOnClick(R.id.btn_withdrawal, Withdrawal.class);

        BannerAds.loadInterstitial(this);
        // No interstitial shows before the server's "timer" seconds have passed.
        timerDuration = Long.parseLong(Splash_Screen.timerValue) * 1000;
        startCountdown(timerDuration).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is read again on every resume, so coins won on a screen opened from here
        // show when the user comes back.
        totalCoinText.setText("" + userPrefs.getCoins());
    }

    /**
     * Each button starts its screen on top of this one, so Home stays in the back stack.
     */
    void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Activity.this, screen));
            }
        });
    }

    public static CountDownTimer startCountdown(long ms) {
        return new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };
    }

    public static void showAdIfReady() {
        if (timerFinished) {
            BannerAds.showInterstitial();
        }
    }

    public static String getCurrentDateTime() {
        // The pattern gives day, month and four-digit year, then a 12-hour clock with an AM/PM
        // marker; the US locale keeps the digits and marker from following the device language.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(new Date());
    }
}
