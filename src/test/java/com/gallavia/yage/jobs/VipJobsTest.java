/*
 * Drives the membership and donation screens end to end under Robolectric and checks what the user
 * sees: toasts, dialogs, button texts and list rows. Before each test the WXPay listener is
 * cleared. installWeChat makes the WeChat package visible to the package manager, weChatAnswers
 * picks up the pay entry the app starts and creates it, and orders reads the session user's order
 * list straight from the backend. A purchase is tried first without the package, to see the
 * install prompt, and then with it, to see the failure answer. The last two tests cover the ad
 * config after a purchase result screen and an ad slot that gets no ad.
 */
package com.gallavia.yage.jobs;

import static com.gallavia.yage.jobs.StartAccountJobsTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KOrder;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.BuySuccessActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SupportHistoryActivity;
import com.gallavia.yage.ui.SupportOfferActivity;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.SchemeUtil;
import com.gallavia.yage.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Section G of the jobs: membership, donations and their history. No payment goes through: without
 * WeChat's package a purchase stops before its order, and with it WeChat's stand-in answers unpaid.
 */
public class VipJobsTest extends JobsBase {

    @Before
    public void forgetPayListener() {
        // WXPay keeps the pay listener of a screen from an earlier test.
        WXPay.getInstance().setListener(null);
    }

    /**
     * Passes the list through shown from JobsBase and hands back the same list, so a call can go
     * straight on to getChildAt on its rows.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        return shown(rv);
    }

    /** Puts WeChat's package on the device. */
    static void installWeChat() {
        // Only the package name is filled in before the shadow package manager records the package
        // as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat comes back to the app's pay entry with its answer. */
    static void weChatAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it found. The short-circuit in the
        // condition stops polling getNextStartedActivity once an intent is held, so no later
        // started activity is taken off the queue and lost.
        Intent[] entry = new Intent[1];
        waitFor(() -> entry[0] != null || (entry[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails the test if the first activity started after the pay request is anything but the
        // pay entry screen.
        assertEquals(WXPayEntryActivity.class.getName(), entry[0].getComponent().getClassName());
        // Builds the pay entry screen from the captured intent and runs only its create step.
        Robolectric.buildActivity(WXPayEntryActivity.class, entry[0]).create();
    }

    /** The session user's orders as the backend holds them, newest first. */
    static List<KOrder> orders(Activity activity) {
        // Asks for page 1 at the URL stored under pay_user_order, signed with the session's sig,
        // and blocks on the first emitted response, so the list comes back without idling the main
        // looper. Only that first page is read.
        return NetClient.getApi().historyOrderList(UrlManager.get().getUrlByKey("pay_user_order"), 1,
                SessionUtil.getSession(activity).getSig()).toBlocking().first().getResult().getOrders();
    }

    @Test
    public void vipCenterLinkBuysAYearThatEndsUnpaid() {
        login("GRACE1002");
        MainActivity home = myTab();
        // Opens the membership screen through its scheme link rather than through a tap on the
        // home screen.
        SchemeUtil.parseScheme(home, "yage://app/vipcenter");
        UserVipActivity vip = next(home, UserVipActivity.class);
        assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.user_vip_at_tv)).getText().toString());
        RecyclerView grid = vip.findViewById(R.id.main_rv);
        // Two products without auto-renew; the wait covers products that are filled in after the
        // screen is created.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        TextView commit = vip.findViewById(R.id.commit_btn);
        // Auto-renew swaps in its own products and picks the first.
        tap(vip, R.id.autocharge_cb);
        // With auto-renew on, the grid holds one ￥10 product and the commit button already carries
        // its price, so the first product is picked without a tap.
        assertEquals(1, laidOut(grid).getChildCount());
        assertEquals("￥10", ((TextView) grid.getChildAt(0).findViewById(R.id.item_price_tv)).getText().toString());
        assertEquals("立即开通 ￥10", commit.getText().toString());
        // Tapping again turns auto-renew off and the two plain products return; index 1 is the
        // 365-day one.
        tap(vip, R.id.autocharge_cb);
        View year = laidOut(grid).getChildAt(1);
        assertEquals("365 days", ((TextView) year.findViewById(R.id.item_month_title_tv)).getText().toString());
        assertEquals("￥180", ((TextView) year.findViewById(R.id.item_price_old_tv)).getText().toString());
        year.findViewById(R.id.item_vip_parent_ll).performClick();
        // The row shows ￥180 as its old price while choosing it puts ￥98 on the button, so the
        // button takes the current price, not the old one.
        assertEquals("立即开通 ￥98", commit.getText().toString());

        // Without the package the commit stops at the install prompt.
        tap(vip, R.id.commit_btn);
        assertEquals("请安装微信，再进行支付！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // The same commit with the package present reaches the pay entry, and the answer code -1
        // appears in the failure toast.
        tap(vip, R.id.commit_btn);
        weChatAnswers();
        assertEquals("支付失败【-1】", ShadowToast.getTextOfLatestToast());
        // The donation history leaves membership orders out.
        assertTrue(orders(vip).isEmpty());
        // After the failed payment the membership line is unchanged, the screen stays open and it
        // starts no other screen.
        assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.user_vip_at_tv)).getText().toString());
        assertFalse(vip.isFinishing());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void vipCenterWithoutSessionAsksForLogin() {
        // No login here, so there is no session when the membership screen opens.
        MainActivity home = myTab();
        UserVipActivity.open(home);
        UserVipActivity vip = next(home, UserVipActivity.class);
        // The screen closes itself at once and starts the login screen in its place.
        assertTrue(vip.isFinishing());
        next(vip, LoginActivity.class);
    }

    @Test
    public void donationsEndUnpaidAndHistoryListsTheirOrders() {
        login("DANIEL1003");
        MainActivity home = myTab();
        tap(home, R.id.support_tv);
        SupportOfferActivity offer = next(home, SupportOfferActivity.class);
        // The offers list sits in the first fragment of the offer screen, not in the activity's
        // own layout.
        Fragment page = offer.getSupportFragmentManager().getFragments().get(0);
        RecyclerView offers = page.getView().findViewById(R.id.main_rv);
        // Three offers: row 0 has a fixed amount, row 2 has none and asks for one.
        waitFor(() -> offers.getAdapter().getItemCount() == 3);
        laidOut(offers).getChildAt(0).performClick();
        // Flushes the main looper so the click's posted work has run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装微信，再进行支付！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // Counted after the package is installed and before the next click, so the two orders that
        // follow, the row 0 offer and the custom 100, make it before + 2; for example 4 orders
        // before means 6 after.
        int before = orders(offer).size();
        offers.getChildAt(0).performClick();
        weChatAnswers();
        assertEquals("支付失败【-1】", ShadowToast.getTextOfLatestToast());

        // A custom amount below the QR limit is ordered with that amount.
        offers.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_et)).setText("100");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the backend until both new orders show up.
        waitFor(() -> orders(offer).size() == before + 2);

        // The right_action item of the offer screen's menu opens the donation history.
        shadowOf(offer).clickMenuItem(R.id.right_action);
        SupportHistoryActivity history = next(offer, SupportHistoryActivity.class);
        RecyclerView orders = history.findViewById(R.id.main_rv);
        waitFor(() -> orders.getAdapter().getItemCount() == before + 2);
        // Row 0 is the newest order, the custom 100; row 1 is the earlier row 0 offer at 6.00.
        // Neither was paid.
        View row = laidOut(orders).getChildAt(0);
        assertEquals("支持奉献：100.00元", ((TextView) row.findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.order_status_tv)).getText().toString());
        assertEquals("支持奉献：6.00元", ((TextView) orders.getChildAt(1).findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void customDonationFromTheLimitUpShowsTheWeChatQrCode() {
        login("GRACE1002");
        MainActivity home = myTab();
        tap(home, R.id.support_tv);
        SupportOfferActivity offer = next(home, SupportOfferActivity.class);
        RecyclerView offers = offer.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.main_rv);
        waitFor(() -> offers.getAdapter().getItemCount() == 3);
        // The offer without an amount asks for one.
        laidOut(offers).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper is idle the amount dialog is the latest dialog.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_et)).setText("500");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With 500 the confirm shows a QR code dialog in place of the input, while 100 in the test
        // above was ordered, so the limit lies above 100 and at or below 500.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The QR dialog must hold the code image view.
        assertNotNull(qr.findViewById(R.id.vcode_iv));
    }

    @Test
    public void purchaseResultScreenRefreshesAdConfig() {
        login("GRACE1002");
        MainActivity home = myTab();
        // Opens the purchase result screen for a membership buy directly, without any payment.
        BuySuccessActivity.openVipBuy(home);
        BuySuccessActivity done = next(home, BuySuccessActivity.class);
        // "unset" is only the default for a missing key, so the wait ends once a value for
        // ad_splash_screen2 has been stored; ad_disc2 is then checked as stored empty rather than
        // missing.
        waitFor(() -> !"unset".equals(SPUtils.get(done, "ad_splash_screen2", "unset")));
        assertEquals("", SPUtils.get(done, "ad_disc2", "unset"));
    }

    @Test
    public void adPlacementWithNoFillLeavesTheAlbumSongs() {
        // No login is needed to open an album.
        MainActivity home = myTab();
        // The ad config names a provider for the album list; the provider has no ad to give.
        SPUtils.put(home, "ad_album_detail2", "gdt");
        // Only the album's mid is set before the detail screen opens.
        KAlbum album = new KAlbum();
        album.setMid("al1");
        AlbumDetialActivity.open(home, album);
        AlbumDetialActivity detail = next(home, AlbumDetialActivity.class);
        RecyclerView songs = detail.findViewById(R.id.main_rv);
        // The header and the album's two songs, with no ad row among them.
        waitFor(() -> songs.getAdapter().getItemCount() == 3);
        // Runs a further second of main-looper time so any delayed ad callback has fired, then
        // checks the screen is still open and no row was added.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(detail.isFinishing());
        assertEquals(3, songs.getAdapter().getItemCount());
    }
}
