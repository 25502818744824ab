/*
 * Shows the launch screen, loads ad and feature settings from the server, updates the daily
 * counters and then opens the next screen. onCreate registers a Firebase listener on API_URL whose
 * callbacks store the ads and more-apps URLs and call checkConnectionAndFetch. That method posts a
 * form request to the stored ads URL through Volley; a status of 200 saves the decrypted settings
 * and calls navigateNext. Offline, server or parse failures all end in a dialog that cannot be
 * cancelled, whose button calls checkConnectionAndFetch again, and back does nothing, so retrying
 * is the only way forward. navigateNext needs serverDate and firebaseKey, which only a successful
 * fetch sets.
 */
package com.garterix.en;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.garterix.en.M_apps.Activity_more;
import com.garterix.en.utils.AppConstants;
import com.garterix.en.utils.AppPreferences;
import com.garterix.en.utils.GlobalConfig;
import com.garterix.en.utils.UserPreferences;
import com.garterix.en.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {

    /**
     * Public statics filled from the last successful fetch so other classes can read them without
     * going through the preferences; they stay null until that fetch completes.
     */
    public static String firebaseKey, packageName, moreAppText, interstitialKey, fbInterstitialKey, bannerKey, adsStatus, timerValue;

    /**
     * Milliseconds to wait before the next screen opens; onCreate may lower it from this default
     * of 100.
     */
    int splashDelay = 100;
    private Context context;
    RequestQueue requestQueue;
    AppPreferences appPrefs;
    UserPreferences userPrefs;
    /**
     * Date string from the cdate field of the last response; navigateNext writes it into the
     * stored install and last dates and compares against it.
     */
    String serverDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        context = this;
        appPrefs = new AppPreferences(context);
        userPrefs = new UserPreferences(this);
        // More coins means a shorter wait: 5000 coins gives 0 ms, 3000 gives 20 ms, and 2500 or
        // fewer keeps the default 100 ms.
        if (userPrefs.getCoins() > 4000) {
            splashDelay = 0;
        } else if (userPrefs.getCoins() > 2500) {
            splashDelay = 20;
        }
        // Sets up OneSignal push so notifications arriving while the app is open show as system
        // notifications, and unsubscribes the device when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        // addValueEventListener keeps listening, so each later change under API_URL stores the new
        // URLs and runs another fetch, not only the first read.
        FirebaseDatabase.getInstance().getReference().child("API_URL").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                appPrefs.setAdsUrl(dataSnapshot.child("ADS_URL").getValue().toString());
                appPrefs.setMoreAppsUrl(dataSnapshot.child("More_Apps_URL").getValue().toString());
                checkConnectionAndFetch();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the database read fails, the URLs bundled in AppConstants are stored instead
                // so the fetch still runs.
                appPrefs.setAdsUrl(AppConstants.adsUrl);
                appPrefs.setMoreAppsUrl(AppConstants.moreAppsUrl);
                checkConnectionAndFetch();
            }
        });
        // Runs right away, independent of the Firebase callback, so an offline user sees the retry
        // dialog without waiting for the database read.
        showNoInternetDialogIfOffline();

    }

    /**
     * Returns true when there is an active network that is connected or still connecting; with no
     * active network getActiveNetworkInfo returns null and this returns false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Starts the fetch when online; otherwise shows a dialog that cannot be cancelled, whose
     * button dismisses it and calls this method again, so the user loops here until a network is
     * present.
     */
    public void checkConnectionAndFetch() {
        if (isNetworkAvailable()) {
            fetchAdConfig();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.scratchdialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button dialogButton = dialog.findViewById(R.id.savemoney);
            dialogButton.setText("Try Again");
            TextView msg = dialog.findViewById(R.id.msg);
            msg.setText("please check your internet connection");
            dialog.show();
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkConnectionAndFetch();
                }
            });
        }
    }

    /**
     * Shows the same dialog as checkConnectionAndFetch, but only when offline; when online it does
     * nothing and leaves the fetch to the Firebase callback.
     */
    public void showNoInternetDialogIfOffline() {
        if (!isNetworkAvailable()) {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.scratchdialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button dialogButton = dialog.findViewById(R.id.savemoney);
            dialogButton.setText("Try Again");
            TextView msg = dialog.findViewById(R.id.msg);
            msg.setText("please check your internet connection");
            dialog.show();
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkConnectionAndFetch();
                }
            });
        }
    }

    public void fetchAdConfig() {
        // The queue is created on the first fetch and reused by every retry.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        // A POST StringRequest sends the map from getParams as a form body to whatever URL the
        // Firebase callback stored.
        StringRequest request = new StringRequest(Request.Method.POST,
                appPrefs.getAdsUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject objRes = new JSONObject(response);
                            // Only a status equal to the string 200 counts as success; the data
                            // value is passed through Utils.decrypt, and the result must itself
                            // parse as JSON.
                            if (objRes.getString("status").equals("200")) {
                                JSONObject objData = new JSONObject(Utils.decrypt(String.valueOf(objRes.get("data"))));
                                // Each getString throws JSONException if its key is missing, which
                                // jumps to the catch below and shows the retry dialog, so a
                                // payload without these keys never reaches navigateNext.
                                appPrefs.setBanner(objData.getString("banner_ads"));
                                appPrefs.setBannerFb(objData.getString("fb_banner_ads"));
                                appPrefs.setInterstitial(objData.getString("interstitial_key"));
                                appPrefs.setInterstitialFb(objData.getString("fb_interstitial_key"));
                                appPrefs.setAdsStatus(objData.getString("ads_status"));
                                appPrefs.setPolicyLink(objData.getString("privacypolicy"));
                                appPrefs.setTimerValue(objData.getString("timer"));
                                serverDate = objData.getString("cdate");
                                // json_data is a JSON object stored as a string. Any failure
                                // inside, such as a missing key or a non-numeric total_card, is
                                // swallowed: fields saved before it stay saved, and fields from it
                                // onward keep their earlier stored values.
                                if (objData.has("json_data")) {
                                    try {
                                        JSONObject json_data = new JSONObject(objData.getString("json_data"));
                                        appPrefs.setRateUsApi(json_data.getString("rate_us"));
                                        appPrefs.setTotalCard(Integer.parseInt(json_data.getString("total_card")));
                                        appPrefs.setMinimumAmt(Integer.parseInt(json_data.getString("minimum_Amt")));
                                        appPrefs.setCoinRate(Integer.parseInt(json_data.getString("coin_rate")));
                                    } catch (Exception e) {
                                    }
                                }
                                try {
                                    // version is read first as an object holding v and isForce; if
                                    // that parse fails, it is stored as a plain string and the
                                    // stored isForce is left unchanged.
                                    JSONObject objVersion = new JSONObject(objData.getString("version"));
                                    appPrefs.setVersion(objVersion.getString("v"));
                                    appPrefs.setForce(objVersion.getString("isForce"));
                                } catch (Exception e) {
                                    // "version" may be a plain string instead of an object
                                    Log.e("Version", "Version" + e);
                                    try {
                                        appPrefs.setVersion(objData.getString("version"));
                                    } catch (Exception e1) {
                                        Log.e("Version Sub", "Version" + e1);
                                    }
                                }
                                appPrefs.setMoreAppUrl(objData.getString("moreapp"));
                                appPrefs.setFbNativeId(objData.getString("native_key"));
                                appPrefs.setRetryMode(objData.getString("click"));
                                firebaseKey = objData.getString("firebase_key");
                                // Keys checked with has are optional; when one is absent, the
                                // value stored by an earlier fetch stays in place.
                                if (objData.has("isMoreApp")) {
                                    appPrefs.setMoreAppYN(objData.getString("isMoreApp"));
                                }
                                if (objData.has("g_app_id")) {
                                    appPrefs.setGAppId(objData.getString("g_app_id"));
                                }
                                if (objData.has("counter")) {
                                    appPrefs.setBannerMode(objData.getString("counter"));
                                }
                                if (objData.has("firebase_key")) {
                                    packageName = objData.getString("packege_name");
                                    moreAppText = objData.getString("moreapp");
                                }
                                // navigateNext either posts the screen change to a Handler or
                                // shows a dialog, so the statics below are assigned before any
                                // posted screen change runs, even with a delay of 0.
                                navigateNext();

                                interstitialKey = appPrefs.getInterstitial();
                                fbInterstitialKey = appPrefs.getInterstitialFb();
                                bannerKey = appPrefs.getBanner();
                                adsStatus = appPrefs.getAdsStatus();
                                timerValue = appPrefs.getTimerValue();
                            } else {
                                // A non-200 status stores nothing further and offers the retry
                                // dialog.
                                Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                                showTryAgainDialog("Sever problem Try After some Time");
                            }
                        } catch (JSONException e) {
                            // A JSONException from the outer body, a required key or the decrypted
                            // text lands here and gets the same retry dialog.
                            Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                            showTryAgainDialog("Sever problem Try After some Time");
                            Log.e("Splash_Screen", "" + e.getMessage());

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network errors and the 20 second timeout, with the same retry through
                // checkConnectionAndFetch.
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
                showTryAgainDialog("Check Inter Net Connection..!");
                Log.e("Splash_Screen", "" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The device id is the only parameter sent.
                params.put("device_id", Utils.getDeviceId());
                return params;
            }
        };

        // 20 second timeout, zero retries and a backoff multiplier of 1, so each attempt is a
        // single request and a failure goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1f));

        requestQueue.add(request);
    }

    /** Back is off on this screen, so a failed fetch leaves the user this way on. */
    void showTryAgainDialog(String message) {
        // The dialog cannot be cancelled, so its button is the only way out, and that button
        // restarts the connectivity check instead of resending the old request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkConnectionAndFetch();
            }
        });
        builder.show();
    }

    /**
     * Brings the daily counters up to date against the server date, then either shows the install
     * prompt or opens the next screen.
     */
    void navigateNext() {
        userPrefs.setLastDate(serverDate);
        // First run: the install date is set to serverDate and the last date already holds it, so
        // the equality check passes. It then writes the starting values: 5 coupons, a share count
        // of 0, the daily bonus on, and both click flags set to the string false. isSecondTime is
        // turned on, so this branch runs only once.
        if (!userPrefs.isSecondTime()) {
            userPrefs.setInstallDate(serverDate);
            if (userPrefs.getInstallDate().contentEquals(userPrefs.getLastDate())) {
                userPrefs.setInstallDate(serverDate);
                userPrefs.setLastDate(serverDate);
                userPrefs.setCoupons(5);
                userPrefs.setShareCount(0);
                userPrefs.setSecondTime(true);
                userPrefs.setDailyReset(true);
                appPrefs.setDailyBonus(true);
                appPrefs.setInterClick("false");
                appPrefs.setBannerClick("false");
                userPrefs.setVideoOver(true);
            }
        } else {
            // a new day has started: reset the daily counters
            Date d1 = new Date(userPrefs.getInstallDate());
            // Both strings go through the legacy Date(String) parser. The install date holds the
            // day of the last reset and the last date now holds serverDate, so any server date
            // later than the stored one resets coupons to 5 and shares to 0.
            Date d2 = new Date(userPrefs.getLastDate());
            if (d2.after(d1)) {
                userPrefs.setInstallDate(serverDate);
                userPrefs.setLastDate(serverDate);
                userPrefs.setCoupons(5);
                userPrefs.setShareCount(0);
                appPrefs.setInterClick("false");
                appPrefs.setDailyBonus(true);
                appPrefs.setBannerClick("false");
                userPrefs.setInstallDate("" + userPrefs.getInstallDate());
                userPrefs.setDailyReset(true);
            }
        }
        // matches treats open as a regular expression over the whole string, so only the exact
        // text open shows the install prompt.
        if (firebaseKey.matches("open")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = getLayoutInflater().inflate(R.layout.scratchdialoggetmoney, null);
            builder.setView(view);
            builder.setCancelable(false);
            Button dialogButton = view.findViewById(R.id.btnGetMoney);
            dialogButton.setText("INSTALL NOW");
            TextView msg = view.findViewById(R.id.txtmsg);
            msg.setText(moreAppText);
            // The dialog cannot be cancelled, its button never dismisses it and back is disabled,
            // so this prompt stays on screen and no next screen is opened from this branch.
            final AlertDialog dialog = builder.create();
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store app for packageName; if no app handles the market scheme,
                    // the same listing opens through the web URL.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            dialog.show();

        } else {
            // A stored flag of exactly 1 routes to Activity_more; anything else goes to
            // Home_Activity. Both wait splashDelay milliseconds and call finish, so back from the
            // next screen does not return here.
            if (appPrefs.getMoreAppYN().matches("1")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent_connect = new Intent(context, Activity_more.class);
                        startActivity(intent_connect);
                        finish();
                    }
                }, splashDelay);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent_connect = new Intent(context, Home_Activity.class);
                        startActivity(intent_connect);
                        finish();
                    }
                }, splashDelay);
            }
        }
    }

    /**
     * Left empty so back does nothing; the splash can only be left through the fetch and
     * navigation path.
     */
    @Override
    public void onBackPressed() {
    }
}
