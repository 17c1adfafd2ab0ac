/*
 * Lists local MP3 files from the MediaStore under the app's local song folder and opens
 * RecordFragmentActivity for a tapped song. onCreate builds the query argument from that folder
 * and asks the media scanner to scan it. refeshLocalSong runs the query on a new thread and hands
 * the songs to the main thread, where songList, shared with the adapter, is refilled. A refresh
 * runs each time the fragment becomes visible to the user, and on each resume while it is visible.
 */
package com.gallavia.yage.ui.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.Song;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.BanZouLocalRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BanZouLocalFragment extends BaseFragment {

   @BindView(R.id.mult_state_view)
   MultiStateView multiStateView;
   @BindView(R.id.main_rv)
   RecyclerView mainRv;
   private BanZouLocalRecyclerAdapter banZouDownloadRecyclerAdapter;

   @Override
   public int getContentView() {
      return R.layout.activity_banzou_download;
   }

   /**
    * Filled only on the main thread, inside onNext, and shared by reference with the adapter.
    */
   private List<Song> songList = new ArrayList<>();
   /**
    * refeshLocalSong reads these columns by index, 0 to 7, so reordering this array changes which
    * value lands in each Song field.
    */
   private String[] projection = new String[]{
           MediaStore.Audio.Media.TITLE, //显示的标题
           MediaStore.Audio.Media.ARTIST,
           MediaStore.Audio.Media.ALBUM,
           MediaStore.Audio.Media.DURATION,
           MediaStore.Audio.Media.SIZE,
           MediaStore.Audio.Media.DATA, //真正的路径
           MediaStore.Audio.Media.DISPLAY_NAME,
           MediaStore.Audio.Media._ID
   };
   /**
    * Holds a single LIKE placeholder, matched against the file path and filled from selectionArgs.
    */
   private String selection = MediaStore.Audio.Media.DATA + " like ? ";
   private String[] selectionArgs = new String[]{
   };

   public static BanZouLocalFragment newInstance() {
      Bundle args = new Bundle();

      BanZouLocalFragment fragment = new BanZouLocalFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getActivity() != null) {
         File localFile = FileUtil.getLocalSongDir(getActivity());
         if (localFile != null) {
            // The pattern is the folder path followed by %.mp3. For a folder /a/b it matches any
            // path that begins with /a/b and ends in .mp3, including files in subfolders.
            selectionArgs = new String[]{
                    localFile.getAbsolutePath() + "%.mp3"
            };
            // The folder is sent to the media scanner as a file URI so newly placed files can
            // reach the MediaStore. sendBroadcast returns at once, so the query does not wait for
            // the scan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(localFile);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
         }
      }
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      banZouDownloadRecyclerAdapter = new BanZouLocalRecyclerAdapter(songList);
      mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
      mainRv.setAdapter(banZouDownloadRecyclerAdapter);
      banZouDownloadRecyclerAdapter.setOnClickListener(new BanZouLocalRecyclerAdapter.OnClickListener() {

         @Override
         public void onClick(Song mSong) {
            RecordFragmentActivity.launch(getActivity(), mSong);
         }

      });
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Refreshes each time this page is marked visible to the user.
      if (isVisibleToUser)
         refeshLocalSong();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Refreshes on resume only when the fragment is also marked visible, so pages the user
      // cannot see are not queried.
      if (getUserVisibleHint())
         refeshLocalSong();
   }

   private void refeshLocalSong() {
      Subscription subscribe = Observable.create(new Observable.OnSubscribe<List<Song>>() {
         @Override
         public void call(Subscriber<? super List<Song>> subscriber) {
            try {
               ContentResolver contentResolver = getActivity().getContentResolver();
               // The _id DESC order puts the newest MediaStore rows first.
               Cursor mCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "_id DESC");
               // A null cursor is emitted as null and shown as the empty hint. An exception is
               // printed and likewise emitted as null, so the empty hint is shown.
               if (mCursor == null) {
                  subscriber.onNext(null);
               } else {
                  int mCount = mCursor.getCount();
                  // The loop runs exactly getCount times, reading the current row before moving
                  // on, so an empty cursor gives an empty list.
                  mCursor.moveToFirst();
                  List<Song> items = new ArrayList<>();
                  for (int i = 0; i < mCount; i++) {
                     String mpTitle = mCursor.getString(0);//显示的标题
                     String mpArtist = mCursor.getString(1);
                     String mpAlbum = mCursor.getString(2);
                     String mpDuration = mCursor.getString(3);
                     String mpSize = mCursor.getString(4);
                     String mpPath = mCursor.getString(5);//真正的路径
                     String mpName = mCursor.getString(6);
                     String mpId = mCursor.getString(7);
                     mCursor.moveToNext();
                     Song mSong = new Song(mpPath, null);
                     // Local songs get bzid "-1", isLocal true, and a uid built from the
                     // MediaStore id and the song's uuid. The title and artist become name and
                     // singer.
                     mSong.bzid = "-1";
                     mSong.name = mpTitle;
                     mSong.singer = mpArtist;
                     mSong.isLocal = true;
                     mSong.uid = Song.makeLocalSongUID(mpId, mSong.uuid);
                     mSong.mDuration = mpDuration;
                     items.add(mSong);
                  }
                  mCursor.close();
                  subscriber.onNext(items);
               }
            } catch (Exception e) {
               e.printStackTrace();
               subscriber.onNext(null);
            }

         }
      }).subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<List<Song>>() {
                 @Override
                 public void onCompleted() {

                 }

                 @Override
                 public void onError(Throwable e) {

                 }

                 @Override
                 public void onNext(List<Song> items) {
                    // A null or empty result shows state 2 with the folder hint and keeps the
                    // previous list.
                    if (items == null || items.size() <= 0) {
                       multiStateView.setViewState(2);
                       multiStateView.setStateMessage("请将演唱的伴奏(MP3)放入SD卡下面的yage/localsong文件夹下");
                    } else {
                       songList.clear();
                       songList.addAll(items);
                       banZouDownloadRecyclerAdapter.notifyDataSetChanged();
                       multiStateView.setViewState(0);
                    }
                 }

              });
      mSubscriptions.add(subscribe);
   }
}
