/*
 * Plays one fixed video address in a full-screen LttPlayer. onCreate sets the address, an empty
 * state listener and video mode, then hides the play image. Playback starts only once the player's
 * service connects, and a "float_player_close" broadcast is sent at that moment. onDestroy sends
 * three broadcasts and empties the application-wide playlist.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.yage.R;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;

public class VideoPlayActivity extends BaseSwipeBackActivity {

    private LttPlayer player;

    @Override
    public int getContentView() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's yz_pv view must be an LttPlayer, or this cast throws.
        player = (LttPlayer) findViewById(R.id.yz_pv);
        String mp3Path = "http://cdn.media.example/mv/3f/b2/ed99b9e65c2a6681.mp4";
        player.setUrl(mp3Path);
        player.setPlayerStateListener(new LttPlayer.PlayerStateListener() {
            @Override
            public void onProgress(long position) {
            }

            @Override
            public void showBottomControl(boolean show) {
            }

            @Override
            public void onCompletion() {
            }
        });

        player.setMediaType(MediaType.Video);

        player.getPlayer_image_play().setVisibility(View.GONE);
        // play is deferred until the service connection callback, because onCreate returns before
        // the player's service is connected.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                player.play();
                sendBroadcast(new Intent("float_player_close"));
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("com.symetix.finish"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        // The shared playlist on the application instance is emptied when this screen goes away.
        KShareApplication.getInstance().getPlaylist().removeAll();
        super.onDestroy();
    }

    public static void open(Activity context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        context.startActivity(intent);
    }
}
