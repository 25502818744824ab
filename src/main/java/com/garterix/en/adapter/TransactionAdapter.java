/*
 * Binds a list of TransactionItem to RecyclerView rows, inflating one item_transaction layout per
 * entry and showing its type, amount and date text. The adapter keeps the caller's list itself
 * rather than a copy, so later changes to that list need a notify call before they show.
 */
package com.garterix.en.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garterix.en.R;

import java.util.ArrayList;

/**
 * Shows each logged win's type, amount and date, in the order given.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.Holder> {
    private Context context;
    private ArrayList<TransactionItem> items;

    public TransactionAdapter(Context context, ArrayList<TransactionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only to supply layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TransactionItem item = items.get(position);
        holder.type.setText(item.getType());
        holder.amount.setText(item.getAmount());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three TextViews once per row view, so binding a row does no view searches.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView type, amount, date;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.txt_type);
            amount = view.findViewById(R.id.txt_amount);
            date = view.findViewById(R.id.txt_date);
        }
    }
}
