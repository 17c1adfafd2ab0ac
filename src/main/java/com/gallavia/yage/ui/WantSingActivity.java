package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.fragment.MainSingFragment;

/**
 * "I want to sing": hosts MainSingFragment, the recommended accompaniments with the downloaded,
 * local and easy-sing entries, each leading to the recorder.
 */
public class WantSingActivity extends BaseSwipeBackActivity implements MainSingFragment.OnFragmentInteractionListener {

    @Override
    public int getContentView() {
        return R.layout.activity_want_sing;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MainSingFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
    }
}
