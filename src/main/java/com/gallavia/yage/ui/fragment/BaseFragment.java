package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;

import rx.subscriptions.CompositeSubscription;

/**
 * Base page: inflates getContentView, binds its views, keeps the page's requests in
 * mSubscriptions until the page is destroyed, and gets player events while resumed.
 */
public abstract class BaseFragment extends Fragment implements OnAudioPlayerListener {

    /**
     * Subclasses add their requests here; onDestroy unsubscribes them all.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder unbinder;

    public abstract int getContentView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    @Override
    public void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onPause();
    }

    @Override
    public void onAudioChange(KSong song) {
    }

    @Override
    public void onAudioStart() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioProgerss(long time, long duration) {
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {
    }

    @Override
    public void onDestroyView() {
        // Bound views are nulled here, so callbacks that outlive the view must null-check them.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // clear() keeps the composite usable, unlike unsubscribe().
        mSubscriptions.clear();
        super.onDestroy();
    }
}
