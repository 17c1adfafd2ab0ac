package com.gallavia.yage.jobs;

import static com.gallavia.yage.jobs.StartAccountJobsTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.BuySuccessActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SupportHistoryActivity;
import com.gallavia.yage.ui.SupportOfferActivity;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.SchemeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Section G of the jobs: membership, donations and their history. No payment goes through: the
 * WeChat stand-in is not installed, so each purchase stops unpaid.
 */
public class VipJobsTest extends JobsBase {

    static RecyclerView laidOut(RecyclerView rv) {
        return shown(rv);
    }

    @Test
    public void vipCenterLinkListsProductsAndPaymentStopsUnpaid() {
        login("GRACE1002");
        MainActivity home = myTab();
        SchemeUtil.parseScheme(home, "yage://app/vipcenter");
        UserVipActivity vip = next(home, UserVipActivity.class);
        assertEquals("您还不是会员", ((TextView) vip.findViewById(R.id.user_vip_at_tv)).getText().toString());
        RecyclerView grid = vip.findViewById(R.id.main_rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        laidOut(grid).getChildAt(0).findViewById(R.id.item_vip_parent_ll).performClick();
        assertEquals("立即开通 30 days", ((TextView) vip.findViewById(R.id.commit_btn)).getText().toString());
        // Auto-renew swaps in its own products.
        tap(vip, R.id.autocharge_cb);
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(vip, R.id.commit_btn);
        assertEquals("请安装微信，再进行支付！", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void vipCenterWithoutSessionAsksForLogin() {
        MainActivity home = myTab();
        UserVipActivity.open(home);
        UserVipActivity vip = next(home, UserVipActivity.class);
        assertTrue(vip.isFinishing());
        next(vip, LoginActivity.class);
    }

    @Test
    public void donationOffersStopUnpaidAndHistoryListsOrders() {
        login("DANIEL1003");
        MainActivity home = myTab();
        tap(home, R.id.support_tv);
        SupportOfferActivity offer = next(home, SupportOfferActivity.class);
        Fragment page = offer.getSupportFragmentManager().getFragments().get(0);
        RecyclerView offers = page.getView().findViewById(R.id.main_rv);
        waitFor(() -> offers.getAdapter().getItemCount() > 0);
        laidOut(offers).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装微信，再进行支付！", ShadowToast.getTextOfLatestToast());

        // An order the server holds for this user shows in the history, unpaid.
        String sig = SessionUtil.getSession(offer).getSig();
        NetClient.getApi().createOrder(UrlManager.get().getUrlByKey("pay_create_order"), sig, "weixin", "don6", "")
                .toBlocking().first();
        shadowOf(offer).clickMenuItem(R.id.right_action);
        SupportHistoryActivity history = next(offer, SupportHistoryActivity.class);
        RecyclerView orders = history.findViewById(R.id.main_rv);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        View row = laidOut(orders).getChildAt(0);
        assertEquals("支持奉献：6.00元", ((TextView) row.findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.order_status_tv)).getText().toString());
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
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_et)).setText("500");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(qr.findViewById(R.id.vcode_iv));
    }

    @Test
    public void purchaseResultScreenRefreshesAdConfig() {
        login("GRACE1002");
        MainActivity home = myTab();
        BuySuccessActivity.openVipBuy(home);
        BuySuccessActivity done = next(home, BuySuccessActivity.class);
        waitFor(() -> !"unset".equals(SPUtils.get(done, "ad_splash_screen2", "unset")));
        assertEquals("", SPUtils.get(done, "ad_disc2", "unset"));
    }

    @Test
    public void adPlacementWithNoFillLeavesTheAlbumSongs() {
        MainActivity home = myTab();
        // The ad config names a provider for the album list; the provider has no ad to give.
        SPUtils.put(home, "ad_album_detail2", "gdt");
        KAlbum album = new KAlbum();
        album.setMid("al1");
        AlbumDetialActivity.open(home, album);
        AlbumDetialActivity detail = next(home, AlbumDetialActivity.class);
        RecyclerView songs = detail.findViewById(R.id.main_rv);
        // The header and the album's two songs, with no ad row among them.
        waitFor(() -> songs.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(detail.isFinishing());
        assertEquals(3, songs.getAdapter().getItemCount());
    }
}
