package com.garterix.en;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.garterix.database.SpinDatabaseHelper;
import com.garterix.en.utils.AppPreferences;
import com.garterix.en.utils.BannerAds;
import com.garterix.en.utils.GlobalConfig;
import com.garterix.en.utils.UserPreferences;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.ArrayList;
import java.util.List;

public class Activity_Scratch_Card extends AppCompatActivity {

    private ScratchCard scratchCard;
    private TextView textViewWin;
    private TextView txtMoney;
    private TextView txtCopanTotal;
    private TextView txtmsg;
    private Context mContext;
    private UserPreferences shared;
    private int randomNum = 0;
    private int randomNumshare = 0;
    int newTotal = 0;
    private boolean isShare = false;
    boolean shareDone = false;
    boolean pendingShare = false;
    boolean pendingReward = false;
    AppPreferences config;
    int remainingCoupons = 0;
    SpinDatabaseHelper coinLogger;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_reward);
        mContext = this;
        shared = new UserPreferences(mContext);

        initViews();
        setupScratchListener();

        loadNativeAd();

        // The logger is created after the listener is set, which is safe because it is first used
        // from a button tap.
        coinLogger = new SpinDatabaseHelper(this);

    }

    void initViews() {
        config = new AppPreferences(this);
        txtMoney = findViewById(R.id.txt_total_coin);
        textViewWin = findViewById(R.id.textViewWin);
        txtCopanTotal = findViewById(R.id.txtCopanTotal);
        scratchCard = findViewById(R.id.scratchCard);
        txtmsg = findViewById(R.id.txtmsg);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BannerAds.loadBanner(mContext, findViewById(R.id.baner_btm));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share"));
            }
        });


    }


    @Override
    public void onBackPressed() {
        // The activity finishes first, and only then does the home screen get its chance to show
        // an ad.
        super.onBackPressed();

        Home_Activity.showAdIfReady();


    }

    void setupScratchListener() {

        // The win is chosen before the listener is attached and before the user scratches, so it
        // is fixed for the life of this activity. Only a restart picks a new one.
        pickRandomWin();
        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visibility) {

                // The card hides only once more than 92% of it is scratched. The branches are
                // checked in order: a remaining coupon always shows the win. The "111" modes offer
                // retry or banner only while their clicked flag is still "false". The "222" modes
                // offer them with no flag check. Otherwise the end dialog shows.
                if (visibility > 0.92) {
                    scratchCard.setVisibility(View.GONE);

                    if (shared.getCoupons() != 0) {
                        showWinDialog();
                    } else if (config.getRetryMode().matches("111") && config.getInterClick().matches("false")) {
                        showRetryDialog();
                    } else if (config.getBannerMode().matches("111") && config.getBannerClick().matches("false")) {
                        showAdBannerDialog();
                    }else if(config.getRetryMode().matches("222")) {
                        showRetryDialog();

                    }  else if(config.getBannerMode().matches("222")) {
                        showAdBannerDialog();

                    } else {
                        showEndDialog();
                    }


                }

            }

        });

        // Balances are drawn from stored preferences after the win is picked. useCoupon later
        // updates the same views directly.
        txtMoney.setText(" " + shared.getCoins());

        txtCopanTotal.setText(getResources().getString(R.string.total_coupans) + shared.getCoupons());


    }

    private void pickRandomWin() {


        if (shared.getCoupons() != 0) {

            // the more coins the user already has, the smaller the possible win
            if (shared.getCoins() > 3500) {
                randomNum = GlobalConfig.randomInt(0, 1);
                textViewWin.setText("" + randomNum);
            } else if (shared.getCoins() > 3000) {
                randomNum = GlobalConfig.randomInt(0, 3);
                textViewWin.setText("" + randomNum);
            } else if (shared.getCoins() > 2000) {
                randomNum = GlobalConfig.randomInt(0, 7);
                textViewWin.setText("" + randomNum);
            } else if (shared.getCoins() > 1000) {
                randomNum = GlobalConfig.randomInt(0, 15);
                textViewWin.setText("" + randomNum);
            } else {
                randomNum = GlobalConfig.randomInt(0, 30);
                textViewWin.setText("" + randomNum);
            }

        } else {

            // With no coupons the win text is cleared, so nothing is revealed under the card.
            txtmsg.setText("आपके खाते में स्क्रैच समाप्त हो गई हे.");
            textViewWin.setText("");

        }


    }


    /**
     * This builds the dialog for a card that has a coupon left. Its button spends the coupon,
     * credits the win, then restarts or leaves depending on the repeat mode.
     */
    void showWinDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.scratchdialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Button button1 = dialogView.findViewById(R.id.savemoney);

        TextView textView = dialogView.findViewById(R.id.msg);

        textView.setText("Your Earned Win is  " + randomNum);

        final AlertDialog a = dialogBuilder.create();

        button1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                playChipsAnimation();

                // The coupon is spent before the log entry, and a zero win is spent but never
                // logged.
                useCoupon();
                if (randomNum != 0 ) {
                    coinLogger.insertSpin("Scratch Coin", "" + randomNum, Home_Activity.getCurrentDateTime(), "", "no");
                }


                a.cancel();

                // Repeat mode "1" restarts this activity with both transitions suppressed, so a
                // fresh card and win appear with no visible animation. Any other value leaves the
                // screen.
                if (config.getScratchRepeatMode().matches("1")) {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                } else {
                    onBackPressed();
                }

                Home_Activity.showAdIfReady();

            }

        });
        a.show();


    }


    /**
     * This dialog is reached only when no coupons remain and no retry or banner offer applies. Its
     * button leaves the screen.
     */
    void showEndDialog() {


        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.scratchdialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final Button button1 = dialogView.findViewById(R.id.savemoney);
        button1.setText("OK");
        TextView textView = dialogView.findViewById(R.id.msg);

        textView.setText("आपके खाते में स्क्रैच समाप्त हो गई हे. कल आपको नई स्क्रैच कार्ड दिए जायेंगे।");

        final AlertDialog a = dialogBuilder.create();

        button1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                a.cancel();

                onBackPressed();

            }

        });
        a.show();


    }


    void showShareRewardDialog(String msg) {

        final AlertDialog.Builder dialogBuilderdefault = new AlertDialog.Builder(mContext);

        LayoutInflater inflaterdefault = this.getLayoutInflater();

        final View dialogViewdefault = inflaterdefault.inflate(R.layout.scratchdialogerror, null);

        dialogBuilderdefault.setView(dialogViewdefault);

        dialogBuilderdefault.setCancelable(false);

        final Button button = dialogViewdefault.findViewById(R.id.btnwatchvideo);

        final AlertDialog a = dialogBuilderdefault.create();

        TextView textView = dialogViewdefault.findViewById(R.id.txtmsg);

        // The text shows the reward last stored in randomNumshare, appended to the caller's
        // message.
        textView.setText(msg + randomNumshare);

        button.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                txtMoney.setText("" + shared.getCoins());
                a.dismiss();

                Home_Activity.showAdIfReady();
                playChipsAnimation();

            }

        });

        a.show();


    }


    void showAdRewardDialog(String msg) {

        final AlertDialog.Builder dialogBuilderdefault = new AlertDialog.Builder(mContext);

        LayoutInflater inflaterdefault = this.getLayoutInflater();

        final View dialogViewdefault = inflaterdefault.inflate(R.layout.scratchdialogerror, null);

        dialogBuilderdefault.setView(dialogViewdefault);

        dialogBuilderdefault.setCancelable(false);

        final Button button = dialogViewdefault.findViewById(R.id.btnwatchvideo);


        final AlertDialog a = dialogBuilderdefault.create();

        TextView textView = dialogViewdefault.findViewById(R.id.txtmsg);

        textView.setText(msg + randomNumshare);

        button.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Unlike the share dialog, this one restarts the activity after dismissal so a new
                // card is shown.
                txtMoney.setText("" + shared.getCoins());
                a.dismiss();
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                playChipsAnimation();

            }

        });

        a.show();


    }

    private void playChipsAnimation() {
        YoYo.with(Techniques.Pulse).duration(700).repeat(2).playOn(findViewById(R.id.img_chips));
    }

    /**
     * This dialog offers extra coins for a banner tap. Its button reloads the bottom banner so a
     * fresh one is shown.
     */
    void showAdBannerDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = this.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.scratchdialoggetmoney, null);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(false);

        final Button button = dialogView.findViewById(R.id.btnGetMoney);

        TextView textView = dialogView.findViewById(R.id.txtmsg);

        textView.setText("नीचे जो विज्ञापन(Ad) अ।रहिहै उसपे क्लिक करनके 30 सेकंड रुके आपको 50 तक मिलेंगे।");

        final AlertDialog a = dialogBuilder.create();

        button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // Marking the banner as clicked here stops the "111" banner offer from
                // reappearing. The "222" mode ignores this flag.
                config.setReadyForClick("yes");
                a.dismiss();

                BannerAds.loadBanner(mContext,
                        findViewById(R.id.baner_btm));

                Toast.makeText(mContext, "banner पे क्लिक करनके 30 सेकंड रुके आपको 50 तक मिलेंगे।", Toast.LENGTH_SHORT).show();
                Log.e("log_for_banner", "refrash banner");

            }

        });

        a.show();


    }

    void showRetryDialog() {


        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = this.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.scratchdialoggetmoney, null);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(false);

        final Button button = dialogView.findViewById(R.id.btnGetMoney);


        final AlertDialog a = dialogBuilder.create();

        button.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Retry is disabled and marked clicked before any outcome, so a "111" retry offer
                // is not shown again on this device.
                shared.setVideoOver(false);
                a.dismiss();

                config.setChkIsOn("Yes");

                // When a banner is ready the activity stays open so the user can tap it. Only when
                // none is ready is the screen restarted.
                if (BannerAds.showInterstitial()) {
                    Toast.makeText(mContext, "क्लिक करे और 30 सेकंड रुके आपको 50 तक मिलेंगे।", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                    Toast.makeText(mContext, "किपिया दुबारा प्रयास करे.", Toast.LENGTH_SHORT).show();
                }


            }

        });

        a.show();


    }


    //Method to update coupon
    void useCoupon() {
        // No coins are credited when the stored count is zero or above the configured maximum; the
        // count is reset to 0 instead. Otherwise the shown win is added and exactly one coupon is
        // used, e.g. 5 coupons and 1200 coins with a win of 9 gives 4 coupons and 1209 coins.
        if (shared.getCoupons() > config.getTotalCard() || shared.getCoupons() == 0) {

            shared.setCoupons(0);
            txtmsg.setText("आपके खाते में स्क्रैच समाप्त हो गई हे.");
            textViewWin.setText("");
            Toast.makeText(mContext, "" + getResources().getString(R.string.scratch_card_over), Toast.LENGTH_SHORT).show();

        } else {
            if (shared.getCoins() != 0) {
                newTotal = randomNum + shared.getCoins();
                shared.setCoins(newTotal);
                txtMoney.setText("" + newTotal);

            } else {
                // With a zero balance the new total is just the win, the same as adding it to 0.
                shared.setCoins(randomNum);
                txtMoney.setText("" + randomNum);
            }

            remainingCoupons = shared.getCoupons() - 1;
            shared.setCoupons(remainingCoupons);
            txtCopanTotal.setText(getResources().getString(R.string.total_coupans) + shared.getCoupons());

        }

    }




    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for the share sheet completes the share that onResume pays.
        if (isShare) {
            shareDone = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Both flags must be set, and they are cleared before paying, so a later resume cannot pay
        // the same share twice.
        if (isShare && shareDone) {
            isShare = false;
            shareDone = false;

            // A share pays only while the count differs from the limit. Each paid share raises the
            // count by one.
            if (shared.getShareLimit() != shared.getShareCount()) {

                shared.setShareCount(shared.getShareCount() + 1);
                // The reward is added to the stored balance before the dialog opens, so the
                // dialog's button only refreshes the displayed total.
                randomNumshare = GlobalConfig.randomInt(0, GlobalConfig.maxReward);
                shared.setCoins(randomNumshare + shared.getCoins());
                shared.setSharePending(false);
                showShareRewardDialog("Share App Reward is  ");

            } else {
                Toast.makeText(mContext, "Today Share Limit Over..!", Toast.LENGTH_SHORT).show();
            }

        }

        // The ad reward is checked on every resume. The flag is cleared right after the dialog is
        // shown, so the next resume does not pay again.
        if (config.isAdClicked()) {

            randomNumshare = GlobalConfig.randomInt(0, GlobalConfig.maxReward);

            shared.setCoins(randomNumshare + shared.getCoins());
            showAdRewardDialog("Click Ads Reward is  ");
            config.setAdClicked(false);

        } else if (BannerAds.interstitialPending) {

            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);

            BannerAds.interstitialPending = false;

            Toast.makeText(mContext, "आपने क्लिक नहीं किया किपिया दुबारा प्रयास करे.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * load native ad controls
     */
    private void loadNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, config.getFbNativeId());

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load callback for an ad other than the current one is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container

                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * The ad is unregistered first, so its views are freed before being registered again below.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Setting up native ad controls
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(R.layout.layout_ntiv_fb, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The choices view is placed at index 0 after clearing the container, so only one such
        // view is shown.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The button is INVISIBLE rather than GONE, so the layout keeps its space when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button take clicks; the media, icon and body do
        // not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
