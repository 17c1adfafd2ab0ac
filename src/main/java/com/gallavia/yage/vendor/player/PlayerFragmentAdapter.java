/*
 * Supplies the pages of a player pager. Position 0 is a PlayerPhotoFragment and every other
 * position is a PlayerLyricFragment; each is built once from the current KTopic and then reused
 * from its field. The seek callback and the click listener are passed in only when a fragment is
 * created, so setSeekToCallback and setOnClickListener must be called before the pager first asks
 * for a page. getCount returns mCount, which stays 1 here, so only the photo page is reported.
 */
package com.gallavia.yage.vendor.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.gallavia.base.bean.KTopic;
import com.gallavia.ksing.player.PlayerLyricFragment;
import com.gallavia.ksing.view.OneLineLyricView;

class PlayerFragmentAdapter extends FragmentPagerAdapter {
    private KTopic inputWeibo;
    private int mCount = 1;
    public PlayerPhotoFragment mPlayerPhotoFragment;
    public PlayerLyricFragment mPlayerLyricFragment;
    private OneLineLyricView.SeekToCallback mSeekToCallback;//歌词设置播放位置的回调
    private View.OnClickListener userPhotoAreaOnClickListener;  // 头像区域点击回调

    public PlayerFragmentAdapter(FragmentManager fm, KTopic stringPhoto) {
        super(fm);
        this.inputWeibo = stringPhoto;
    }

    @Override
    public Fragment getItem(int position) {
        // Cached fragments are returned as they are, so a later resetData does not rebuild them.
        Fragment f = null;
        switch (position) {
            case 0:
                if (mPlayerPhotoFragment != null) {
                    f = mPlayerPhotoFragment;
                } else {
                    PlayerPhotoFragment p = PlayerPhotoFragment.newInstance(inputWeibo, userPhotoAreaOnClickListener);
                    mPlayerPhotoFragment = p;

                    f = p;
                }
                break;
            default:
                if (mPlayerLyricFragment != null) {
                    f = mPlayerLyricFragment;
                } else {
                    PlayerLyricFragment p = PlayerLyricFragment.newInstance(inputWeibo, mSeekToCallback, userPhotoAreaOnClickListener);
                    mPlayerLyricFragment = p;

                    f = p;
                }
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Stores the topic for fragments built later and pushes it to the lyric fragment only when
     * both fragments exist; the photo fragment is not updated.
     */
    public void resetData(KTopic inputWeibo) {
        this.inputWeibo = inputWeibo;
        if (mPlayerPhotoFragment != null && mPlayerLyricFragment != null) {
            mPlayerLyricFragment.resetData(inputWeibo);
        }
    }

    public PlayerLyricFragment getmPlayerLyricFragment() {
        return mPlayerLyricFragment;
    }

    public PlayerPhotoFragment getmPlayerPhotoFragment() {
        return mPlayerPhotoFragment;
    }

    public void setSeekToCallback(OneLineLyricView.SeekToCallback mSeekToCallback) {
        this.mSeekToCallback = mSeekToCallback;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.userPhotoAreaOnClickListener = mOnClickListener;
    }
}
