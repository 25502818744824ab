/*
 * Lists apps fetched from the more-apps address that AppPreferences holds, opens a tapped app's
 * store page, and has a button that moves on to Home and closes this screen. fetchApps sends one
 * GET through Volley, and its listener appends each entry's name and package to two parallel
 * lists. The ListView's adapter is backed by the names list, so a row's position also indexes the
 * package list. The list starts empty and fills only after the response arrives. On a network
 * error or a body that cannot be parsed, a toast is shown.
 */
package com.garterix.en.M_apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garterix.en.Home_Activity;
import com.garterix.en.R;
import com.garterix.en.utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The more-apps screen: the apps that the more-apps endpoint lists, each opening its store page,
 * and a button that goes on to Home.
 */
public class Activity_more extends AppCompatActivity {
    /**
     * Kept index-aligned with packageNames: entry i of each list comes from the same JSON object.
     */
    ArrayList<String> appNames = new ArrayList<>();
    ArrayList<String> packageNames = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ListView appList = findViewById(R.id.list_apps);
        // The adapter wraps appNames itself, so appending to that list and then notifying is
        // enough to show new rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position picks the package at the same index, which holds only while the
                // two lists stay aligned.
                openStorePage(packageNames.get(position));
            }
        });
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_more.this, Home_Activity.class));
                // Calling finish keeps the back button from returning here from Home.
                finish();
            }
        });
        fetchApps();
    }

    void fetchApps() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                new AppPreferences(this).getMoreAppsUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a body shaped like {"data":[{"name":...,"package":...}]}; a
                            // missing key throws JSONException.
                            JSONArray apps = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < apps.length(); i++) {
                                appNames.add(apps.getJSONObject(i).getString("name"));
                                packageNames.add(apps.getJSONObject(i).getString("package"));
                            }
                            // Called once, after the whole array is read, so all rows appear
                            // together.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Check Inter Net Connection..!", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    void openStorePage(String packageName) {
        try {
            // The market: scheme opens a store app if one is installed; when no activity handles
            // it, the same page is opened as a web address instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
