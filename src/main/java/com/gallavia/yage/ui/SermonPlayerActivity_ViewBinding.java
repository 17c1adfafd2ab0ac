/*
 * Binds the player screen's views into a SermonPlayerActivity: layout containers, the list and its
 * refresh layout, the message input and count, and a group of ad views. It also routes six
 * clickable views to the activity's single onClick(View). Each clickable view is stored in a field
 * here so its listener can be detached later. unbind nulls every bound field on the target,
 * removes all six listeners, then lets the base binding clean up; calling it twice throws.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SermonPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared in unbind; a null value means the bindings were already released.
     */
    private SermonPlayerActivity target;

    /**
     * One field per clickable view, kept only for listener removal; three of them
     * (reply_parent_ll, sermon_share_btn, sermon_msg_btn) have no matching field on the activity.
     */
    private View view2131296549;
    private View view2131296383;
    private View view2131296874;
    private View view2131296762;
    private View view2131296744;
    private View view2131296745;

    @UiThread
    public SermonPlayerActivity_ViewBinding(SermonPlayerActivity target) {
        // Uses the decor view as the root, so ids are found anywhere in the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SermonPlayerActivity_ViewBinding(final SermonPlayerActivity target, View source) {
        super(target,source);

        this.target = target;
        View view;
        // Each required lookup fails if the id is absent or the view is not of the named type, and
        // the description string names the field in that failure.
        target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
        // findRequiredView followed by castView is used where one view is both stored in a field
        // and given a listener; the uncast View is what gets the listener.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        view2131296549 = view;
        // Every handler here passes the clicked view to onClick, so the activity tells the six
        // views apart by id; the debouncing base ignores a click that follows too closely on the
        // one before.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.topRL = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRL'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.speed_iv, "field 'speedIv' and method 'onClick'");
        target.speedIv = Utils.castView(view, R.id.speed_iv, "field 'speedIv'", ImageView.class);
        view2131296874 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
        // The ad views are bound by type only; among them, only the ad_time_tv text also gets a
        // click listener.
        target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'adImageView'", ImageView.class);
        target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
        target.adContent = Utils.findRequiredViewAsType(source, R.id.ad_content, "field 'adContent'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.ad_time_tv, "field 'adTime' and method 'onClick'");
        target.adTime = Utils.castView(view, R.id.ad_time_tv, "field 'adTime'", TextView.class);
        view2131296383 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.adAction = Utils.findRequiredViewAsType(source, R.id.ad_action_tv, "field 'adAction'", TextView.class);
        target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.cover_native_ad_container, "field 'nativeAdContainer'", NativeAdContainer.class);
        // nativeAdClickView is kept as a plain View, so no cast or type check is made.
        target.nativeAdClickView = Utils.findRequiredView(source, R.id.native_ad_clickview, "field 'nativeAdClickView'");
        target.msgCountTv = Utils.findRequiredViewAsType(source, R.id.msg_count_tv, "field 'msgCountTv'", TextView.class);
        // The last three clickable views have no field on the activity; only their listeners are
        // set.
        view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
        view2131296762 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sermon_share_btn, "method 'onClick'");
        view2131296744 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sermon_msg_btn, "method 'onClick'");
        view2131296745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SermonPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before any cleanup, so a later unbind hits the guard above instead of repeating
        // it.
        this.target = null;

        target.recordPlayerRL = null;
        target.backIv = null;
        target.topRL = null;
        target.speedIv = null;
        target.refreshLayout = null;
        target.mainRv = null;
        target.roomMessageInput = null;
        target.adImageView = null;
        target.adTitle = null;
        target.adLayout = null;
        target.adContent = null;
        target.adTime = null;
        target.adAction = null;
        target.nativeAdContainer = null;
        target.nativeAdClickView = null;
        target.msgCountTv = null;

        // Each anonymous listener captures target, so detaching it stops the views from keeping
        // the activity reachable; each view reference is then dropped.
        view2131296549.setOnClickListener(null);
        view2131296549 = null;
        view2131296874.setOnClickListener(null);
        view2131296874 = null;
        view2131296383.setOnClickListener(null);
        view2131296383 = null;
        view2131296762.setOnClickListener(null);
        view2131296762 = null;
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
        view2131296745.setOnClickListener(null);
        view2131296745 = null;

        // Base cleanup runs last, after this class's fields and listeners.
        super.unbind();
    }
}
