/*
 * Stores game counters, dates and flags in one private preferences file. Each setter puts one key
 * and commits at once; each getter reads that key straight from prefs with a fixed default. A
 * value therefore reads back as soon as its setter returns, even from another instance over the
 * same file.
 */
package com.garterix.en.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game state kept in its own file, "ScratchtoeinPref", apart from AppPreferences.
 */
public class UserPreferences {

    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    /**
     * The stored key strings differ from the constant names, as IS_SHARE_PENDING is
     * "IS_SECONDShare". The strings are what is saved, so changing one loses the old value.
     */
    private static final String IS_SECONDTIME = "IsSecondTime";
    private static final String IS_VIDEOOVER = "IsVideoOver";
    private static final String IS_DATECHECK = "Isdatecheck";

    private static final String IS_SHARE_PENDING = "IS_SECONDShare";

    public UserPreferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("ScratchtoeinPref", mode);
        // One editor is reused by every setter. Each commit() writes synchronously on the calling
        // thread, and its success result is ignored.
        editor = prefs.edit();
    }

    public void setSecondTime(boolean IsSecond) {
        editor.putBoolean(IS_SECONDTIME, IsSecond);
        editor.commit();
    }

    public boolean isSecondTime() {
        return prefs.getBoolean(IS_SECONDTIME, false);
    }

    /**
     * Writes "Isdatecheck", the same key isDateCheck reads, so these two form the pair despite
     * their different names.
     */
    public void setDailyReset(boolean dailyReset) {
        editor.putBoolean(IS_DATECHECK, dailyReset);
        editor.commit();
    }

    public void setSharePending(boolean sharePending) {
        editor.putBoolean(IS_SHARE_PENDING, sharePending);
        editor.commit();
    }

    public boolean isDateCheck() {
        return prefs.getBoolean(IS_DATECHECK, false);
    }

    public void setVideoOver(boolean IsVideoOver) {
        editor.putBoolean(IS_VIDEOOVER, IsVideoOver);
        editor.commit();
    }

    public int getCoins() {
        return prefs.getInt("winprice", 0);
    }

    /**
     * Any int is stored as given, including negatives. Nothing here clamps a balance, so callers
     * must check before subtracting.
     */
    public void setCoins(int winprice) {
        editor.putInt("winprice", winprice);
        editor.commit();
    }

    /**
     * Dates are stored as plain strings. No format is enforced here.
     */
    public String getLastDate() {
        return prefs.getString("currdate", "");
    }

    public void setLastDate(String currdate) {
        editor.putString("currdate", currdate);
        editor.commit();
    }

    public String getInstallDate() {
        return prefs.getString("pastdate", "");
    }

    public void setInstallDate(String pastdate) {
        editor.putString("pastdate", pastdate);
        editor.commit();
    }

    /**
     * Coupons, spins and both share counts start at 10 until first set, while winprice starts at
     * 0.
     */
    public int getCoupons() {
        return prefs.getInt("coupan", 10);
    }

    public void setCoupons(int coupan) {
        editor.putInt("coupan", coupan);
        editor.commit();
    }

    public int getSpin() {
        return prefs.getInt("Spin", 10);
    }

    public void setSpin(int Spin) {
        editor.putInt("Spin", Spin);
        editor.commit();
    }


    /**
     * Kept under "getintt", which reads 0 until first set.
     */
    public void setWithdrawalStatus(int status) {
        editor.putInt("getintt", status);
        editor.commit();
    }

    public int getWithdrawalStatus() {
        return prefs.getInt("getintt", 0);
    }

    public int getShareCount() {
        return prefs.getInt("share_ccount",10);
    }

    /**
     * The count and the limit are separate keys, and nothing here keeps the count within the
     * limit.
     */
    public void setShareCount(int shareCount) {
        editor.putInt("share_ccount",shareCount);
        editor.commit();
    }

    public int getShareLimit() {
        return prefs.getInt("sharepluse_count",10);
    }

    public void setShareLimit(int shareLimit) {
        editor.putInt("sharepluse_count",shareLimit);
        editor.commit();
    }

}
