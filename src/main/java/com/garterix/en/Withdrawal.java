/*
 * Takes a withdrawal request (email, 10-character mobile number and amount), checks it against the
 * minimum amount and the coin balance, and posts it to the payment URL. The amount field shows its
 * rupee value as it changes, using the coin rate from AppPreferences. On submit, the inputs are
 * copied into fields that getParams reads later, and the request is sent only if no earlier
 * request is marked pending; a confirmation dialog is shown either way. A 200 response subtracts
 * the amount from the coins and sets the withdrawal status to 1, which stops further requests from
 * being sent.
 */
package com.garterix.en;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garterix.en.utils.AppConstants;
import com.garterix.en.utils.AppPreferences;
import com.garterix.en.utils.BannerAds;
import com.garterix.en.utils.UserPreferences;
import com.garterix.en.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Withdrawal extends AppCompatActivity {
    UserPreferences userPrefs;
    AppPreferences appPrefs;
    TextView conversionText, totalCoinText;
    ImageView paytmCheck, paypalCheck, bankCheck, backButton;
    EditText mobileInput, emailInput, amountInput;
    CardView submitCard;
    /**
     * Amount from the last valid submit; it is subtracted from the coins only when the server
     * answers 200.
     */
    int pendingAmount;
    RequestQueue requestQueue;
    /**
     * Copied from the inputs at submit time because getParams runs later, when Volley builds the
     * request body.
     */
    String deviceId, amountText, phone, email;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        appPrefs = new AppPreferences(this);
        userPrefs = new UserPreferences(this);
        BannerAds.showBanner(this, findViewById(R.id.baner_btm));

        submitCard = findViewById(R.id.card_submit);
        paytmCheck = findViewById(R.id.img_paytm);
        paypalCheck = findViewById(R.id.img_paypal);
        bankCheck = findViewById(R.id.img_bank);
        backButton = findViewById(R.id.img_back);
        amountInput = findViewById(R.id.edt_amount);
        mobileInput = findViewById(R.id.edt_Mono);
        emailInput = findViewById(R.id.edt_email);
        conversionText = findViewById(R.id.txt_con_rupee);
        totalCoinText = findViewById(R.id.txt_total_coin);
        totalCoinText.setText(""+userPrefs.getCoins());

        // set total amount in rupees
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The entered amount is in coins. Dividing by the coin rate gives rupees, shown
                // with at most two decimals: 1250 coins at a rate of 100 shows 12.5. An empty
                // field shows 00.00.
                if (s.length() != 0) {
                    double amtCoin = Float.parseFloat(amountInput.getText().toString().trim()) ;
                    conversionText.setText(" \u20b9 " + new DecimalFormat("##.##").format(amtCoin / appPrefs.getCoinRate()));
                } else{
                    conversionText.setText("\u20b9 00.00");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Home_Activity.showAdIfReady();
            }
        });
        // Each option fills its own box and empties the other two, so only one looks chosen at a
        // time; the choice lives only in these images and is not sent with the request.
        paytmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmCheck.setImageResource(R.drawable.check_box_fill);
                paypalCheck.setImageResource(R.drawable.check_box_emty);
                bankCheck.setImageResource(R.drawable.check_box_emty);
            }
        });
        paypalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmCheck.setImageResource(R.drawable.check_box_emty);
                paypalCheck.setImageResource(R.drawable.check_box_fill);
                bankCheck.setImageResource(R.drawable.check_box_emty);
            }
        });
        bankCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmCheck.setImageResource(R.drawable.check_box_emty);
                paypalCheck.setImageResource(R.drawable.check_box_emty);
                bankCheck.setImageResource(R.drawable.check_box_fill);
            }
        });
        submitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: the email is present, the
                // trimmed email matches the pattern, the mobile field has exactly 10 characters of
                // any kind, an amount is present, and the amount is at least the stored minimum.
                if (emailInput.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "enter email address", Toast.LENGTH_SHORT).show();
                else if (!(emailInput.getText().toString().trim()).matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                } else if (((mobileInput.getText().toString().length()) != 10))
                    Toast.makeText(getApplicationContext(), "Enter Mobile No", Toast.LENGTH_SHORT).show();
                else if (amountInput.getText().toString().matches(""))
                    Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_SHORT).show();
                else if (Integer.parseInt(amountInput.getText().toString()) < appPrefs.getMinimumAmount())
                    Toast.makeText(getApplicationContext(), "न्यूनतम " + appPrefs.getMinimumAmount() + " रुपए डाले ", Toast.LENGTH_SHORT).show();
                else {
                    // The amount is compared with the coin balance directly, so it counts as
                    // coins: entering 1000 with 900 coins is refused.
                    if (userPrefs.getCoins() >= Integer.parseInt(amountInput.getText().toString())) {
                        pendingAmount = Integer.parseInt(amountInput.getText().toString());
                        phone = mobileInput.getText().toString();
                        email = emailInput.getText().toString();
                        amountText = amountInput.getText().toString();
                        deviceId = Utils.getDeviceId();
                        // With status 1 from an earlier accepted request, no new request is sent,
                        // but the dialog still appears and reads Request Pending.
                        if (userPrefs.getWithdrawalStatus() != 1)
                            sendWithdrawal();
                        // Runs as soon as the request is queued, before any response arrives, so
                        // the dialog shows the status as it was at the click; a first accepted
                        // request still shows the transfer message.
                        showConfirmDialog();
                    } else {
                        Toast.makeText(Withdrawal.this, "आपके खातेमें आवश्यक रकम नहीं हे.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts the copied fields as a form to AppConstants.paymentRequestUrl, with app_id set to
     * AppConstants.version and a fixed name value.
     */
    public void sendWithdrawal() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST,
                AppConstants.paymentRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject objRes = new JSONObject(response);
                            // Coins are taken, and the request marked pending, only once the server accepts it.
                            if (objRes.getString("status").equals("200")) {
                                userPrefs.setCoins(userPrefs.getCoins() - pendingAmount);
                                userPrefs.setWithdrawalStatus(1);
                            } else {
                                // Any other status, or a body that fails to parse, leaves the
                                // coins and status untouched and only shows a toast.
                                Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                            Log.e("Withdrawal", "" + e.getMessage());

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and the 20 second timeout also leave the coins unchanged, and
                // since the status stays unset, the user can submit again.
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
                Log.e("Withdrawal", "" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", AppConstants.version);
                params.put("phone", phone);
                params.put("email", email);
                params.put("amount", amountText);
                params.put("name", "Not Ask");
                params.put("device_id", deviceId);
                Log.e("Withdrawal", "" + params);
                return params;
            }
        };

        // A single attempt with a 20 second timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1f));
        requestQueue.add(request);
    }

    /**
     * The message depends on the status at the moment this is called. The button opens
     * Home_Activity without calling finish, so this screen stays on the back stack.
     */
    void showConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.scratchdialoggetmoney, null);
        builder.setView(view);
        builder.setCancelable(false);
        Button dialogButton = view.findViewById(R.id.btnGetMoney);
        TextView msgText = view.findViewById(R.id.txtmsg);
        if (userPrefs.getWithdrawalStatus() == 1){
            msgText.setText("Request Pending..!");
        } else {
            msgText.setText("आपकी रकम आपको 72 घंटे बाद ट्रांसफर मिल जायेगा");
        }
        final AlertDialog dialog = builder.create();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent backActivity = new Intent(Withdrawal.this, Home_Activity.class);
                startActivity(backActivity);
                Home_Activity.showAdIfReady();
            }
        });
        dialog.show();
    }
}
