/*
 * Builds the profile pager for a user id, with two or three tabs depending on the auth flag.
 * Without auth the tabs are uploaded songs, then songs; with auth a sermon tab comes first and the
 * other two move up one position. getPageTitle mirrors that layout and picks each title's prefix
 * by whether the profile is the viewer's own. FragmentStatePagerAdapter may destroy and rebuild
 * its pages, and getItem always creates new fragments from uid.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallavia.yage.ui.fragment.MainMySermonItemFragment;
import com.gallavia.yage.ui.fragment.MainMySongFragment;
import com.gallavia.yage.ui.fragment.MainMyUploadSongItemFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

public class MainMyFragmentAdapter extends FragmentStatePagerAdapter {

    private String uid;
    private boolean isAuth;

    /**
     * Only chooses the title prefix; it does not change which pages appear.
     */
    private boolean isMe;

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public MainMyFragmentAdapter(FragmentManager fm, String uid, boolean auth, boolean isMe) {
        super(fm);
        this.uid = uid;
        isAuth = auth;
        this.isMe = isMe;

    }


    public Fragment getItem(int position) {

        // Without auth, positions 0 and 1 return here, and any other position falls through to the
        // three-tab switch below.
        if (!isAuth) {
            switch (position) {
                case 0:
                    return MainMyUploadSongItemFragment.newInstance(uid);
                case 1:
                    return MainMySongFragment.newInstance(uid);
            }
        }
        RefreshBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = MainMySermonItemFragment.newInstance(uid);
                break;
            case 1:
                fragment = MainMyUploadSongItemFragment.newInstance(uid);
                break;
            case 2:
                fragment = MainMySongFragment.newInstance(uid);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {

        // Must agree with the switches in getItem and getPageTitle; for example, auth true gives
        // positions 0 to 2, with the sermon tab at 0.
        return isAuth ? 3 : 2;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!isAuth) {
            switch (position) {
                case 0:
                    return (isMe ? "我" : "TA") + "的赞美";
                case 1:
                    return (isMe ? "我" : "TA") + "的伴奏";
            }
        }
        String title = "";
        switch (position) {
            case 0:
                title = (isMe ? "我" : "TA") + "的讲道";
                break;
            case 1:
                title = (isMe ? "我" : "TA") + "的赞美";
                break;
            case 2:
                title = (isMe ? "我" : "TA") + "的伴奏";
                break;
        }
        return title;
    }
}
