/*
 * Plain holder for one logged win. TransactionAdapter reads its type, amount and date, while id,
 * status and description are only stored: they have setters but no getters.
 */
package com.garterix.en.adapter;

/**
 * One row of tbl_spin as the transaction list shows it.
 */
public class TransactionItem {
    private int id;
    /**
     * Amount is kept as a string, so it is shown exactly as stored, with no number formatting.
     */
    private String type, amount, status, date, description;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
