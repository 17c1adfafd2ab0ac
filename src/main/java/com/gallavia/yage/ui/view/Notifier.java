/*
 * Keeps the media-style playback notification of AudioPlayerService up to date. showPlay and
 * showPause each load the song's singer picture asynchronously with Glide, then hand the bitmap,
 * or null if loading fails, to buildNotification and post the result through startForeground under
 * one fixed id, so each call replaces the previous notification. buildNotification assembles
 * title, singer, icons, a tap intent to AudioPlayerActivity and previous, play/pause, next and
 * close broadcast actions tied to the shared media session. init must run before the other
 * instance methods because they all use the stored service; cancelAll removes the notification and
 * clears the shared first-shown timestamp.
 */
package com.gallavia.yage.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.service.MediaSessionManager;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class Notifier {
    /**
     * One id is used for every post, so play and pause states overwrite the same notification
     * instead of stacking new ones.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private AudioPlayerService playService;
    private NotificationManager notificationManager;
    /**
     * Time the notification was first shown: set by the first showPlay while it is 0, reset to 0
     * by cancelAll, and left unchanged by showPause.
     */
    public static long notifyShowAtTime = 0;

    public static Notifier get() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when get() first touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    private static class SingletonHolder {
        private static Notifier instance = new Notifier();
    }

    private Notifier() {
    }

    /**
     * Must be called before showPlay, showPause or cancelAll, which dereference playService and
     * would throw NullPointerException otherwise.
     */
    public void init(AudioPlayerService service) {
        playService = service;
        notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null song is ignored and the current notification stays as it is.
     */
    public void showPlay(final KSong music) {
        if (music != null) {
            if (notifyShowAtTime == 0) {
                notifyShowAtTime = System.currentTimeMillis();
            }
            // The catch covers only exceptions thrown while starting the load; the target
            // callbacks run later, outside this try.
            try {
                // The picture is scaled to fit within 128x128 before it becomes the large icon.
                Glide.with(playService.getApplicationContext())
                        .asBitmap()
                        .load(music.getSingerpic())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .override(128, 128))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // startForeground both posts the notification and keeps the
                                // service in the foreground while playing.
                                playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music,true,resource));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // A failed load still posts the notification, just without a large
                                // icon.
                                playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music,true,null));
                            }
                        });
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    public void showPause(final KSong music) {
        if (music != null) {
            try {
                Glide.with(playService.getApplicationContext())
                        .asBitmap()
                        .load(music.getSingerpic())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .override(128, 128))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Posting through startForeground and then calling
                                // stopForeground(false) updates the notification and leaves it
                                // visible while the service stops being a foreground service.
                                playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music,false,resource));
                                playService.stopForeground(false);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music,false,null));
                                playService.stopForeground(false);
                            }
                        });
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * stopForeground(true) removes the notification, and resetting the timestamp makes the next
     * showPlay record a fresh time.
     */
    public void cancelAll() {
        notifyShowAtTime = 0;
        playService.stopForeground(true);
    }

    /**
     * Registers a low-importance channel with sound turned off and returns the id it was given;
     * registering an id that already exists does not add a second channel, so this can run on
     * every build.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(Context context, String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setSound(null,null);
        final NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(service != null) {
            service.createNotificationChannel(chan);
        }
        return channelId;
    }

    private Notification buildNotification(Context context, KSong music,boolean isPlaying,Bitmap largeIconBmp) {
        String channelId = "";
        // Channels exist only from API 26; below that no channel is registered and the builder's
        // channel id goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(context, "com.gallavia.yage.notify.channel.service","YGBackgroundService");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);

        builder.setContentTitle(music.getName());
        builder.setContentText(music.getSinger());

        try {
            // The small icon is skipped only on Huawei devices running API 21 or 22; on every
            // other device the launcher icon is set.
            boolean systemViews = ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) &&
                    Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"));
            if (!systemViews) {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        // Vibration, sound and lights are cleared so each update of the notification is silent.
        builder.setVibrate(null);
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The Glide failure path passes null, and a recycled bitmap cannot be drawn, so either
        // case leaves the large icon unset.
        if (largeIconBmp != null && !largeIconBmp.isRecycled()) {
            builder.setLargeIcon(largeIconBmp);
        }

        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("example.music.notification", true);
        intent.setAction(Intent.ACTION_VIEW);
        // With CLEAR_TOP and SINGLE_TOP an existing AudioPlayerActivity in the task is brought to
        // the top and handed this intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The four control broadcasts share action and package and differ only in the extra, which
        // PendingIntent matching ignores; the distinct request codes 0 to 3 keep them apart,
        // otherwise FLAG_UPDATE_CURRENT would make all of them carry the last extra. setPackage
        // limits delivery to this app.
        Intent playIntent = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
        playIntent.setPackage(context.getPackageName());
        playIntent.putExtra("extra","play_pause");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
        nextIntent.setPackage(context.getPackageName());
        nextIntent.putExtra("extra","next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent preIntent = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
        preIntent.setPackage(context.getPackageName());
        preIntent.putExtra("extra","pre");
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, 2, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent closeIntent = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
        closeIntent.setPackage(context.getPackageName());
        closeIntent.putExtra("extra","close");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 3, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Action order matters: previous is index 0, play/pause 1 and next 2, the indices passed
        // to setShowActionsInCompactView.
        builder.addAction(R.drawable.ic_notify_pre, "上一曲", prePendingIntent);
        // Icon and label switch on isPlaying: the pause icon while playing, the play icon
        // otherwise.
        builder.addAction(getPlayIconRes(isPlaying), isPlaying ? "暂停":"开始", playPendingIntent);
        builder.addAction(R.drawable.ic_notify_next, "下一曲", nextPendingIntent);

        android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle();
        // Linking the media session token ties this notification to that session's playback state.
        style.setMediaSession(MediaSessionManager.get().getMediaSession().getSessionToken());
        style.setShowActionsInCompactView(0,1,2);
        // Where the platform shows a cancel button, pressing it sends the close broadcast.
        style.setShowCancelButton(true);
        style.setCancelButtonIntent(closePendingIntent);
        builder.setStyle(style);
        return builder.build();
    }

    private int getPlayIconRes(boolean isPlaying) {
        return isPlaying ? R.drawable.ic_notity_pause : R.drawable.ic_notify_play;
    }

    /**
     * Returns the text color of the TextView with the largest font in the layout,
     * or black if there is none.
     */
    private int findTextColor(ViewGroup notificationLayout) {
        List<TextView> textViewList = new ArrayList<>();
        findTextView(notificationLayout, textViewList);
        TextView maxFontSizeTextView = null;
        float maxSize = -1;
        for (TextView textView : textViewList) {
            if (textView.getTextSize() > maxSize) {
                maxSize = textView.getTextSize();
                maxFontSizeTextView = textView;
            }
        }
        return maxFontSizeTextView != null ? maxFontSizeTextView.getCurrentTextColor() : Color.BLACK;
    }

    /**
     * Find all TextView in viewGroup
     * Traversal notification layout
     */
    private void findTextView(View view, List<TextView> textViewList) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findTextView(viewGroup.getChildAt(i), textViewList);
            }
        } else if (view instanceof TextView) {
            textViewList.add((TextView) view);
        }
    }
}
