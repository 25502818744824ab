/*
 * Lists every stored transaction, with the user's current coin total shown above it. onCreate
 * shows the coin count from UserPreferences, then populateList reads all rows from
 * SpinDatabaseHelper into TransactionItem objects and hands them to a TransactionAdapter shown in
 * a one-column grid.
 */
package com.garterix.en;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterix.en.adapter.TransactionAdapter;
import com.garterix.en.adapter.TransactionItem;
import com.garterix.database.SpinDatabaseHelper;
import com.garterix.en.utils.UserPreferences;

import java.util.ArrayList;

public class Transaction extends AppCompatActivity {
    private RecyclerView transactionList;
    private TransactionAdapter adapter;
    private GridLayoutManager mLayoutManager;
    private ArrayList<TransactionItem> mlist;

    SpinDatabaseHelper dbHelper ;
    Cursor cursor;
    TextView totalCoinText;
    ImageView backButton;
    UserPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        userPrefs  = new UserPreferences(this);
        // A span count of 1 makes the grid a single vertical column.
        mLayoutManager = new GridLayoutManager(this, 1);
        mlist = new ArrayList<>();
        transactionList = findViewById(R.id.listViewGetNetworkUSer);
        totalCoinText = findViewById(R.id.txt_total_coin);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        totalCoinText.setText("" + userPrefs.getCoins());
        dbHelper = new SpinDatabaseHelper(this);
        populateList(this);
    }

    /**
     * Appends to mlist without clearing it, so a second call would repeat every row. Columns are
     * read by position: 0 id, 1 type, 2 amount, 3 date, 4 status, 5 description. An empty cursor
     * skips the loop and shows an empty list.
     */
    public void populateList(Context ctx) {
        cursor = dbHelper.getAllSpins();
        cursor.moveToFirst();
        for (int i=0; i<cursor.getCount(); i++) {
            TransactionItem item = new TransactionItem();
            item.setId(cursor.getInt(0));
            item.setType(cursor.getString(1));
            item.setAmount(cursor.getString(2));
            item.setStatus(cursor.getString(4));
            item.setDate(cursor.getString(3));
            item.setDescription(cursor.getString(5));
            mlist.add(item);
            cursor.moveToNext();
        }
        // The cursor and helper are closed before the adapter is built, so the list is a snapshot
        // taken when the screen opens.
        cursor.close();
        dbHelper.close();
        adapter = new TransactionAdapter(Transaction.this, mlist);
        transactionList.setLayoutManager(mLayoutManager);
        transactionList.setAdapter(adapter);
    }
}
