/*
 * Holds the app's version-tagged endpoint URLs and decrypts hex-encoded AES/CBC ciphertext with a
 * fixed key and IV. hexToBytes turns the input into bytes, decrypt runs them through the Cipher
 * built in the constructor, and it then shortens the plaintext by its zero bytes.
 */
package com.garterix.en.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppConstants {
    /**
     * Read once when the class initializes to build adsUrl and moreAppsUrl, so reassigning it
     * later leaves those two URLs unchanged.
     */
    public static String version = "171";

    static char[] hexDigits = {'0','1','2','3','4','5','6',
            '7','8','9','a','b','c','d','e','f'};

    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    public static String paymentRequestUrl = "https://admin.backend.example/api/playment_request";
    public static String  adsUrl ="https://admin.backend.example/apps/ads/"+ version;



    public static  String  moreAppsUrl ="https://admin.backend.example/apps/more/"+ version;


    /**
     * AES needs a 16-byte IV and a 16-, 24- or 32-byte key, taken here from getBytes() in the
     * platform charset. If getInstance fails, the trace is printed and cipher stays null, so
     * decrypt later fails inside its try and reports a wrapped exception.
     */
    public AppConstants() {
        this.ivSpec = new IvParameterSpec("YOUR_AES_IV_16BY".getBytes());
        this.keySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads two hex digits per byte, e.g. "0aff" gives {10, -1}; an odd trailing digit is dropped,
     * input under two characters gives null, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        } else if (s.length() < 2) {
            return null;
        } else {
            int len = s.length() / 2;
            byte bytes[] = new byte[len];
            for (int i=0; i < len; i++) {
                bytes[i] = (byte) Integer.parseInt(s.substring(i*2, i*2+2), 16);
            }
            return bytes;
        }
    }


    public byte[] decrypt(String code) throws Exception {
        if ((code == null) || (code.length() == 0))
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec, this.ivSpec);
            // With NoPadding the ciphertext must be a whole number of 16-byte blocks, otherwise
            // doFinal throws and the catch rewraps the message with a "[decrypt] " prefix.
            decrypted = this.cipher.doFinal(hexToBytes(code));

            // Strip the zero bytes left by NoPadding
            if (decrypted.length > 0){
                // Counts every zero byte in the array and cuts that many bytes from the end, e.g.
                // 16 bytes ending in three zeros become 13.
                int trim = 0;
                for (int i = decrypted.length - 1; i >= 0; i--)
                    if (decrypted[i] == 0)
                        trim++;

                if (trim > 0){
                    byte newArray[] = new byte[decrypted.length - trim];
                    System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
                    decrypted = newArray;
                }
            }
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }
}
