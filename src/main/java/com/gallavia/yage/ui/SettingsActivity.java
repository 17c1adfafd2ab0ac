package com.gallavia.yage.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;

/**
 * Settings, opened from the my tab's settings row. The membership and pastor rows carry the
 * reminders that KUser.isShowNotify reports; opening a row marks its reminder as seen. It also
 * leads to the login code (pastors), feedback and about screens, and signs out.
 */
public class SettingsActivity extends BaseSwipeBackActivity {

    @BindView(R.id.vip_rl)
    View vipRl;
    @BindView(R.id.vip_tag_iv)
    ImageView vipTagIv;
    @BindView(R.id.auth_rl)
    View authRl;
    @BindView(R.id.auth_tag_iv)
    ImageView authTagIv;
    @BindView(R.id.login_code_rl)
    View loginCodeRl;
    @BindView(R.id.logout_btn)
    View logoutBtn;

    @Override
    public int getContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {
        KUser user = SessionUtil.getSession(this);
        boolean isLogin = user != null && !TextUtils.isEmpty(user.getUid());
        vipRl.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        authRl.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The login code belongs to pastor accounts only.
        loginCodeRl.setVisibility(isLogin && user.isAuth() ? View.VISIBLE : View.GONE);
        logoutBtn.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        vipTagIv.setVisibility(isLogin && user.isShowVipNotify(this) ? View.VISIBLE : View.INVISIBLE);
        authTagIv.setVisibility(isLogin && user.isShowAuthNotify(this) ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick({R.id.vip_rl, R.id.auth_rl, R.id.login_code_rl, R.id.feedback_rl, R.id.about_rl, R.id.logout_btn})
    @Override
    public void onClick(View view) {
        KUser user = SessionUtil.getSession(this);
        switch (view.getId()) {
            case R.id.vip_rl:
                if (user != null) {
                    // Seen: the tag and the reminder for this end time stay off until it changes.
                    SPUtils.put(this, "VIP_TAG_NOTIFY", "1");
                    if (!TextUtils.isEmpty(user.getVip_endtime())) {
                        SPUtils.put(this, "LAST_VIP_NOTIFY_TIME", user.getVip_endtime());
                    }
                    MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");
                }
                UserVipActivity.open(this);
                break;
            case R.id.auth_rl: {
                String url = UrlManager.get().getUrlByKey("postor_pastor_apply");
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.toast(this, "接口地址错误");
                    return;
                }
                if (user != null && !TextUtils.isEmpty(user.getLast_pastor_auth_ts())) {
                    SPUtils.put(this, "LAST_AUTH_NOTIFY_TIME", user.getLast_pastor_auth_ts());
                    MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");
                }
                H5Activity.open(this, url, null, null, true);
            }
            break;
            case R.id.login_code_rl:
                LoginCodeDetailActivity.open(this);
                break;
            case R.id.feedback_rl:
                MomentsActivity.open(this, MomentsActivity.class);
                break;
            case R.id.about_rl:
                AboutActivity.open(this, AboutActivity.class);
                break;
            case R.id.logout_btn:
                new AlertDialog.Builder(this).setMessage("确认退出登录？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginActivity.openAndClear(SettingsActivity.this);
                            }
                        }).setNegativeButton("取消", null).create().show();
                break;
        }
    }
}
