/*
 * Shows the locally recorded songs stored in the database, newest first, and reloads them on every
 * onResume. The adapter's three callbacks drive everything else. A tap asks for audio, camera and
 * storage permissions, then opens playback for an existing file, passing the parsed topic or an
 * uploading flag. The upload action either starts the send screen for an unsent record or shows a
 * share dialog for an uploaded one. A long press offers deletion from both the database and the
 * list.
 */
package com.gallavia.yage.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.Song;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.EnjoyOwnWorksActivity;
import com.gallavia.yage.ui.adapter.MySongRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.google.gson.Gson;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MySongRecordFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView     mainRv;
    /**
     * Backing list passed to the adapter in onActivityCreated; loadMySongSheet refills it in place
     * and then calls notifyDataSetChanged, so it must exist before the adapter is built.
     */
    private List<MySongSheet> mySongSheets = new ArrayList<>();

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static MySongRecordFragment newInstance() {
        Bundle args = new Bundle();
        MySongRecordFragment fragment = new MySongRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    private MySongRecyclerAdapter mySongRecyclerAdapter;

    /**
     * Creates the adapter here, which must happen before onResume calls loadMySongSheet, because
     * that method notifies this adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySongRecyclerAdapter = new MySongRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySongRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySongSheet mySongSheet) {
                TedRxPermission.with(getActivity())
                        .setDeniedMessage("无录音、访问相机或SD卡权限，请在【设置】中开启")
                        .setGotoSettingButtonText("设置")
                        .setDeniedCloseButtonText("关闭")
                        .setPermissions(Manifest.permission.RECORD_AUDIO
                                , Manifest.permission.CAMERA
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request()
                        .subscribe(new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                // Playback is only opened when all three permissions are granted
                                // and the recording file still exists at its local path; otherwise
                                // a toast is shown and nothing is launched.
                                if (tedPermissionResult.isGranted()) {
                                    if (FileUtil.exists(mySongSheet.getLocalPath())) {
                                        KTopic kTopic = null;
                                        boolean isUploading = false;
                                        // Status is a boxed value, so it is null-checked before
                                        // comparing. An uploaded record with topic JSON yields a
                                        // KTopic, an uploading record sets isUploading, and any
                                        // other record passes a null topic with false.
                                        if (mySongSheet.getStatus() != null && mySongSheet.getStatus() == MySongSheet.STATUS_UPLOADED && !TextUtils.isEmpty(mySongSheet.getTopicJson())) {
                                            try {
                                                Gson gson = new Gson();
                                                // A parse failure is only logged, so kTopic stays
                                                // null and playback still opens.
                                                kTopic = gson.fromJson(mySongSheet.getTopicJson(), KTopic.class);
                                            } catch (Exception e) {
                                                LogUtil.exception(e);
                                            }
                                        } else if (mySongSheet.getStatus() != null && mySongSheet.getStatus() == MySongSheet.STATUS_UPLOADING) {
                                            isUploading = true;
                                        }
                                        // Reached for every existing file, whatever the parse
                                        // outcome.
                                        EnjoyOwnWorksActivity.launch(getActivity(), Song.fromMySongSheet(mySongSheet), kTopic, isUploading);

                                    } else {
                                        ToastUtil.toast(getActivity(), "作品不存在");
                                    }
                                } else {
                                    ToastUtil.toast(getActivity(), "权限获取失败");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }

            @Override
            public void onUpload(MySongSheet mySongSheet) {
                // Does nothing when the network is unreachable or the record is null; no message
                // is shown on either path.
                if (SystemUtil.isNetworkReachable(getActivity(), false) && mySongSheet != null) {
                    // A null or default status means the record was never sent, so the send screen
                    // is opened with the song and fixed extras.
                    if (mySongSheet.getStatus() == null || mySongSheet.getStatus() == MySongSheet.STATUS_DEFAULT) {
                        try {
                            Song mixedSong = Song.fromMySongSheet(mySongSheet);
                            // The activity class is looked up by name at runtime; if it cannot be
                            // found, the exception is caught and logged and no screen opens.
                            Intent i = new Intent(getActivity(), Class.forName("com.gallavia.yage.ui.SendMessageActivity"));
                            i.putExtra("song", mixedSong);
                            i.putExtra("private_upload", false);
                            i.putExtra("thirdname", "gallavia");
                            i.putExtra("PARAM_TOPIC_TYPE", 1);
                            startActivity(i);

                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }

                    } else if (mySongSheet.getStatus() == MySongSheet.STATUS_UPLOADED && !TextUtils.isEmpty(mySongSheet.getTopicJson())) {
                        // Only reached for a non-null status, since null was handled above. A
                        // record with any other status, such as uploading, gets no action.
                        try {
                            Gson gson = new Gson();
                            KTopic kTopic = gson.fromJson(mySongSheet.getTopicJson(), KTopic.class);
                            if (kTopic != null) {
                                DialogUtils.showShareDialog(getActivity(), kTopic);
                            }
                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(MySongSheet mySongSheet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog has a single item, so index 0 is the only choice that deletes.
                AlertDialog dialog = builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    // The database row is deleted first; if that throws, the
                                    // adapter is left untouched and a failure toast is shown.
                                    DBManager.get().getMySongSheetDao().delete(mySongSheet);
                                    mySongRecyclerAdapter.remove(mySongSheet);
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(getActivity(), "删除失败");
                                }
                                break;
                        }
                    }
                }).create();
                dialog.show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume lets changes made on other screens, such as a finished upload,
        // show up when returning here.
        loadMySongSheet();
    }

    /**
     * Runs the query synchronously on the calling thread.
     */
    private void loadMySongSheet() {

        // loading
        multiStateView.setViewState(3);

        // Stays null if the query throws, which then takes the empty branch.
        List<MySongSheet> banZouDownloadSheetList = null;
        try {
            banZouDownloadSheetList = DBManager.get().getMySongSheetDao().queryBuilder()
                    .orderDesc(MySongSheetDao.Properties.CreateAt)
                    .list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // On a failed query or zero rows, mySongSheets keeps its previous contents and only the
        // state view changes to empty with its message.
        if (banZouDownloadSheetList != null && banZouDownloadSheetList.size() > 0) {
            mySongSheets.clear();
            mySongSheets.addAll(banZouDownloadSheetList);
            mySongRecyclerAdapter.notifyDataSetChanged();

            // content
            multiStateView.setViewState(0);

        } else {
            // empty
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有录制过赞美哦～");
        }

    }
}
