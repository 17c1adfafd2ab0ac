/*
 * Holds one VIP or donation offer: its product id, label text, description and two prices. amount
 * is an int while ori_amount is a String, so comparing them, for instance to show a discount,
 * needs ori_amount parsed first; nothing here does that.
 */
package com.gallavia.base.bean;

/**
 * A VIP or donation offer; amount is what is paid, ori_amount the price before discount.
 */
public class KShopItem {
    private String product_id;
    private String text;
    private String desc;
    /**
     * Whole numbers only; the class fixes no currency or scale for this value.
     */
    private int amount;
    private String ori_amount;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOri_amount() {
        return ori_amount;
    }

    public void setOri_amount(String ori_amount) {
        this.ori_amount = ori_amount;
    }
}
