/*
 * Wraps one private SharedPreferences file, named after the app package, with a typed getter and
 * setter per setting. Each setter writes through apply(), which updates the in-memory values at
 * once and saves to disk in the background. Each getter returns a fixed default while its key is
 * unset. Many flags are kept as strings such as "yes"/"no" or "true"/"false" that callers compare
 * as literal text.
 */
package com.garterix.en.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Every instance built from the same Context reads the same named file, so a value set through
     * one instance is seen by the others.
     */
    SharedPreferences prefs;

    public AppPreferences(Context context){
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The key strings are the stored identity of each value: renaming one strands values saved
     * under the old key, and several keys differ from their method names.
     */
    public void setBanner(String banner) {
        prefs.edit().putString("banner", banner).apply();
    }

    public String getBanner() {
        return prefs.getString("banner", "");
    }

    public void setPkgName(String pkgName) {
        prefs.edit().putString("Pkg_Name", pkgName).apply();
    }

    public String getPkgName() {
        return prefs.getString("Pkg_Name", "1");
    }

    public void setForce(String force) {
        prefs.edit().putString("Force", force).apply();
    }

    public String getForce() {
        return prefs.getString("Force", "0");
    }

    /**
     * Stored under the key "Click", not under a key named after the method.
     */
    public void setRetryMode(String retryMode) {
        prefs.edit().putString("Click", retryMode).apply();
    }

    public String getRetryMode() {
        return prefs.getString("Click", "0");
    }

    public void setMoreAppYN(String moreYN){
        prefs.edit().putString("More_app_Y_N", moreYN).apply();
    }

    public String getMoreAppYN(){
        return prefs.getString("More_app_Y_N", "");
    }

    /**
     * Stored under "Click_Dailog"; the empty-string default means no mode has been saved yet.
     */
    public void setBannerMode(String bannerMode){
        prefs.edit().putString("Click_Dailog", bannerMode).apply();
    }

    public String getBannerMode(){
        return prefs.getString("Click_Dailog", "");
    }

    public void setMoreAppUrl(String moreurl) {
        prefs.edit().putString("MoreAppURL", moreurl).apply();
    }

    public void setFbNativeId(String fbid) {
        prefs.edit().putString("FBNativeId", fbid).apply();
    }

    /**
     * Returns a fixed placement id string until a value is saved.
     */
    public String getFbNativeId() {
        return prefs.getString("FBNativeId", "YOUR_PLACEMENT_ID1");
    }

    public void setPolicyLink(String policyLink) {
        prefs.edit().putString("policy_link", policyLink).apply();
    }

    public void setRateUsApi(String rateus) {
        prefs.edit().putString("RAte_us_api", rateus).apply();
    }

    public String getRateUsApi() {
        return prefs.getString("RAte_us_api", "");
    }

    /**
     * Rate_Us and daily_bouns are stored as booleans; reading either key through getString would
     * throw ClassCastException, so their types must stay as they are.
     */
    public void setRateUs(boolean rateus) {
        prefs.edit().putBoolean("Rate_Us", rateus).apply();
    }

    public boolean isRateUs() {
        return prefs.getBoolean("Rate_Us", false);
    }

    public void setDailyBonus(boolean bouns) {
        prefs.edit().putBoolean("daily_bouns", bouns).apply();
    }

    public boolean isDailyBonus() {
        return prefs.getBoolean("daily_bouns", false);
    }

    public void setInterstitial(String intt) {
        prefs.edit().putString("intertitaial", intt).apply();
    }

    public String getInterstitial() {
        return prefs.getString("intertitaial", "");
    }

    public void setInterstitialFb(String intt) {
        prefs.edit().putString("intertitaial_fb", intt).apply();
    }

    public String getInterstitialFb() {
        return prefs.getString("intertitaial_fb", "");
    }

    public void setBannerFb(String banner_fb) {
        prefs.edit().putString("banner_fb", banner_fb).apply();
    }

    public String getBannerFb() {
        return prefs.getString("banner_fb", "");
    }

    public void setAdsStatus(String adsStatus) {
        prefs.edit().putString("Addstatus", adsStatus).apply();
    }

    public String getAdsStatus() {
        return prefs.getString("Addstatus", "1");
    }

    /**
     * The "Pkg_Name1" key is independent of the "Pkg_Name" key used by setPkgName, despite the
     * similar names.
     */
    public void setScratchRepeatMode(String repeatMode) {
        prefs.edit().putString("Pkg_Name1", repeatMode).apply();
    }

    public String getScratchRepeatMode() {
        return prefs.getString("Pkg_Name1", "1");
    }

    public void setInterClick(String Inter_click) {
        prefs.edit().putString("Inter_click", Inter_click).apply();
    }

    /**
     * The Inter_click, OPBenDilg and Bnrclik flags default to the string "false", not a boolean,
     * so callers must compare text.
     */
    public String getInterClick() {
        return prefs.getString("Inter_click", "false");
    }

    public void setOpBenDialog(String opbendilg) {
        prefs.edit().putString("OPBenDilg", opbendilg).apply();
    }

    public String getOpBenDialog() {
        return prefs.getString("OPBenDilg", "false");
    }

    public void setBannerClick(String bnrclik_) {
        prefs.edit().putString("Bnrclik", bnrclik_).apply();
    }

    public String getBannerClick() {
        return prefs.getString("Bnrclik", "false");
    }

    /**
     * BannerAds records a banner click only while this reads "yes", then resets it to "no"; the
     * default "no" keeps recording off.
     */
    public void setReadyForClick(String clik) {
        prefs.edit().putString("ReadyForClick", clik).apply();
    }

    public String getReadyForClick() {
        return prefs.getString("ReadyForClick", "no");
    }

    /**
     * The int settings default to 10 cards, a minimum amount of 5000 and a coin rate of 35 until
     * other values are stored.
     */
    public void setTotalCard(int totalCard) {
        prefs.edit().putInt("Total_creatch", totalCard).apply();
    }

    public int getTotalCard() {
        return prefs.getInt("Total_creatch", 10);
    }

    public void setMinimumAmt(int minimumAmt) {
        prefs.edit().putInt("Minimum_Amt", minimumAmt).apply();
    }

    public int getMinimumAmount() {
        return prefs.getInt("Minimum_Amt", 5000);
    }

    public void setCoinRate(int coinRate) {
        prefs.edit().putInt("coin_rate", coinRate).apply();
    }

    public int getCoinRate() {
        return prefs.getInt("coin_rate", 35);
    }

    /**
     * Saved under "chk_inter"; BannerAds sets it true on an interstitial click and checks it after
     * dismissal.
     */
    public void setAdClicked(boolean adClicked) {
        prefs.edit().putBoolean("chk_inter", adClicked).apply();
    }

    public boolean isAdClicked() {
        return prefs.getBoolean("chk_inter", false);
    }

    public void setChkIsOn(String isin) {
        prefs.edit().putString("chk_is_on", isin).apply();
    }

    /**
     * Default "no"; BannerAds acts only on the exact text "Yes", because matches() is
     * case-sensitive.
     */
    public String getChkIsOn() {
        return prefs.getString("chk_is_on", "no");
    }

    /**
     * Kept under ADS_URL_F, separate from AppConstants.adsUrl, and empty until set.
     */
    public void setAdsUrl(String adsUrl) {
        prefs.edit().putString("ADS_URL_F", adsUrl).apply();
    }

    public String getAdsUrl() {
        return prefs.getString("ADS_URL_F", "");
    }

    public void setMoreAppsUrl(String moreAppsUrl) {
        prefs.edit().putString("More_Apps_URL_F", moreAppsUrl).apply();
    }

    public String getMoreAppsUrl() {
        return prefs.getString("More_Apps_URL_F", "");
    }

    public void setTimerValue(String timer) {
        prefs.edit().putString("timer", timer).apply();
    }

    /**
     * Kept as text with the default "0".
     */
    public String getTimerValue() {
        return prefs.getString("timer", "0");
    }

    public void setVersion(String version) {
        prefs.edit().putString("version", version).apply();
    }

    public void setGAppId(String gAppId) {
        prefs.edit().putString("g_app_id", gAppId).apply();
    }

}
