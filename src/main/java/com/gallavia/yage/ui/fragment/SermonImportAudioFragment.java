/*
 * Lists the audio files found on the device and lets the user import one as a sermon. Each
 * onResume rescans the files into mySermonSheets, which the adapter shows. The upload action
 * checks that the network is reachable, that no compression is running, and that the file exists.
 * It then copies the file to a temp import file on a background thread, fills in the title, file
 * type and new path on the chosen sheet, and opens SermonRecordEditActivity with that sheet on the
 * main thread.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.KVideoCompressManager;
import com.gallavia.yage.ui.SermonRecordEditActivity;
import com.gallavia.yage.ui.adapter.MySermonImportRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 从本地音频文件导入
 */

public class SermonImportAudioFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private MySermonImportRecyclerAdapter mySermonRecyclerAdapter;
    /**
     * Shared with the adapter by reference and refilled in place by loadMySermonSheet.
     */
    private List<MySermonSheet> mySermonSheets = new ArrayList<>();


    public static SermonImportAudioFragment newInstance() {
        Bundle args = new Bundle();
        SermonImportAudioFragment fragment = new SermonImportAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public SermonImportAudioFragment() {
        // Required empty public constructor
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySermonRecyclerAdapter = new MySermonImportRecyclerAdapter(mySermonSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySermonRecyclerAdapter);
        mySermonRecyclerAdapter.setOnClickListener(new MySermonImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet mySermonSheet, View v) {

            }

            @Override
            public void onLongClick(MySermonSheet mySermonSheet) {


            }

            @Override
            public void onUpload(final MySermonSheet mySermonSheet) {

                // The false argument is passed through to SystemUtil; the upload stops quietly
                // here when the network check fails.
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;

                if (KVideoCompressManager.get().isCompressing()) {
                    ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                    return;
                }

                // The path must be non-empty and the file must exist; otherwise the user gets a
                // toast that the file address is wrong.
                if (mySermonSheet != null && !TextUtils.isEmpty(mySermonSheet.getMediaPath()) && new File(mySermonSheet.getMediaPath()).exists()) {

                    DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            try {
                                // There is one temp import file, so any old copy is deleted first
                                // and each import overwrites it.
                                File destFile = FileUtil.getSermonImportTmpFile(getActivity());
                                if (destFile.exists()) {
                                    destFile.delete();
                                }
                                FileUtils.copyFile(new File(mySermonSheet.getMediaPath()), destFile);
                                try {
                                    // The title is the file name without its last extension, cut
                                    // to 20 characters. Example: "Sunday morning service 2.mp3"
                                    // becomes "Sunday morning service 2" (24 characters) and then
                                    // "Sunday morning servi".
                                    String title = new File(mySermonSheet.getMediaPath()).getName();
                                    if (!TextUtils.isEmpty(title) && title.contains(".")) {
                                        title = title.substring(0, title.lastIndexOf("."));
                                    }
                                    if (!TextUtils.isEmpty(title) && title.length() > 20) {
                                        title = title.substring(0, 20);
                                    }
                                    mySermonSheet.setTitle(title);


                                    String fileName = new File(mySermonSheet.getMediaPath()).getName();
                                    // The type is mp3 only when the extension matches mp3 in any
                                    // case, such as "talk.MP3". Any other extension, such as
                                    // "talk.wav", or no extension gives mp4.
                                    String fileType = "mp4";
                                    if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                                        try {
                                            String fileType1 = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                                            if (fileType1.equalsIgnoreCase("mp3")) {
                                                fileType = "mp3";
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    mySermonSheet.setFileType(fileType);
                                } catch (Exception e) {

                                }
                                // The sheet, which is also an item in mySermonSheets, is changed in
                                // place to point at the temp copy.
                                mySermonSheet.setMediaPath(destFile.getAbsolutePath());
                                subscriber.onNext(destFile.getAbsolutePath());
                            } catch (Exception e) {
                                // A failed copy sends an empty string, which the main-thread
                                // callback shows as an import failure.
                                subscriber.onNext("");
                            }

                        }
                    }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            DialogUtils.hideLoadingDialog();
                            if (TextUtils.isEmpty(s)) {
                                ToastUtil.toast(getActivity(), "导入失败");
                            } else {
                                SermonRecordEditActivity.openFormImport(getActivity(), mySermonSheet, false);
                            }
                        }
                    });

                } else {
                    ToastUtil.toast(getActivity(), "文件地址错误");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so files added while the page was hidden appear.
        loadMySermonSheet();
    }

    private void loadMySermonSheet() {

        // State 3 is shown while the scan runs on the main thread.
        multiStateView.setViewState(3);
        List<MySermonSheet> banZouDownloadSheetList = null;
        try {
            banZouDownloadSheetList = FileUtil.getAllAudioFilesFromSDCard(getActivity());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // A failed scan is logged and treated like an empty result. In that case state 2 is shown
        // and the items already in mySermonSheets are left as they were.
        if (banZouDownloadSheetList == null || banZouDownloadSheetList.size() <= 0) {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("未找到音频资源～");
        } else {
            mySermonSheets.clear();
            mySermonSheets.addAll(banZouDownloadSheetList);
            mySermonRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }
    }
}
