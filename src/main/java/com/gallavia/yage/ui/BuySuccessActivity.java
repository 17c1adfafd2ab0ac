/*
 * Success screen shown after a purchase. On creation it asks ADManager for a new ad configuration,
 * then sets the action bar title from the PARAM_TITLE extra. The static open methods build the
 * intent that carries that title.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gallavia.yage.R;
import com.gallavia.yage.managers.ADManager;

public class BuySuccessActivity extends BaseSwipeBackActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";

    @Override
    public int getContentView() {
        return R.layout.activity_buy_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAdPrograms();

        // The title is read through an inherited helper. An empty title, or a missing action bar,
        // leaves the default title.
        String title = getIntentBundleString(savedInstanceState, PARAM_TITLE);
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /*===============================广告相关===============================*/
    private void checkAdPrograms() {
        ADManager.get().getNewADConfig();
    }

    /*=========================跳转相关==========================*/
    public static void openVipBuy(Context context) {
        // Opens the screen with a fixed title meaning "payment successful".
        open(context, "支付成功");
    }

    public static void open(Context context, String title) {
        Intent intent = new Intent(context, BuySuccessActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        context.startActivity(intent);
    }
}
