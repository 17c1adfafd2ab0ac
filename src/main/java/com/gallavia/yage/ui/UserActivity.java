package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.gallavia.base.bean.KUser;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;

/**
 * A user's profile: hosts MainMyPagerFragment in its "from UserActivity" mode for the given uid.
 */
public class UserActivity extends BaseSwipeBackActivity implements MainMyPagerFragment.OnFragmentInteractionListener {

    private static final String PARAM_UID = "PARAM_UID";

    @Override
    public int getContentView() {
        return R.layout.activity_user;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra(PARAM_UID);
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MainMyPagerFragment.newInstance(uid, true))
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
    }

    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(PARAM_UID, uid);
        // A non-Activity context (an adapter's) needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A null user opens nothing.
     */
    public static void open(Context context, KUser user) {
        if (user != null) {
            open(context, user.getUid());
        }
    }
}
