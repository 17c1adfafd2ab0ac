/*
 * Holds one past donation as a list shows it, with amount, status and time all kept as strings.
 * Nothing here parses or checks them, so a status outside "1" to "3" is stored as given.
 */
package com.gallavia.base.bean;

/**
 * One past donation. status "1" unpaid, "2" paid, "3" in progress.
 */
public class KOrder {
    private String amount;
    private String status;
    private String time;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
