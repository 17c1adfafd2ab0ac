/*
 * Lists the video files found on device storage and lets the user import one into the sermon
 * editor. loadMySermonSheet runs on every onResume. It scans on a new thread and swaps the results
 * into mySermonSheets, the same list the adapter draws from. When the user uploads an item,
 * onUpload checks the network, the state of KVideoCompressManager and the source file. It then
 * copies the video to a temporary import file off the main thread, rewrites the item's title, file
 * type and media path, and opens SermonRecordEditActivity on the main thread. A loading dialog
 * covers the copy and is hidden in both result branches.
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
import com.gallavia.yage.ui.adapter.MySermonVideoImportRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonImportVideoFragment extends BaseFragment {


    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    /**
     * The adapter holds this exact list object, so reloads change it in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<MySermonSheet> mySermonSheets = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.fragment_my_song;
    }

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private MySermonVideoImportRecyclerAdapter mySermonRecyclerAdapter;

    public static SermonImportVideoFragment newInstance() {

        Bundle args = new Bundle();

        SermonImportVideoFragment fragment = new SermonImportVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps mySermonSheets by reference, so later changes to that list show up
        // after notifyDataSetChanged.
        mySermonRecyclerAdapter = new MySermonVideoImportRecyclerAdapter(mySermonSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySermonRecyclerAdapter);

        mySermonRecyclerAdapter.setOnClickListener(new MySermonVideoImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onLongClick(final MySermonSheet mySermonSheet) {


            }

            @Override
            public void onClick(final MySermonSheet mySermonSheet, View v) {
            }

            @Override
            public void onUpload(final MySermonSheet mySermonSheet) {

                // When the network check fails, the method returns with no toast of its own here.
                if (!SystemUtil.isNetworkReachable(getActivity(), false)){
                    return;
                }

                // An import is refused while KVideoCompressManager reports a compression in
                // progress; the user only gets a toast and nothing is copied.
                if (KVideoCompressManager.get().isCompressing()) {
                    ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                    return;
                }
                // A null item, an empty path or a path to a missing file all give the same error
                // toast, and no loading dialog is shown.
                if (mySermonSheet == null ||
                        TextUtils.isEmpty(mySermonSheet.getMediaPath()) ||
                        !new File(mySermonSheet.getMediaPath()).exists()) {
                    ToastUtil.toast(getActivity(), "文件地址错误");
                } else {
                    // This dialog stays up until one of the two branches of the result handler
                    // below hides it.
                    DialogUtils.showLoadingDialogForever(getActivity(), "正在导入...");
                    // subscribeOn puts the copy on a new thread, and the last observeOn delivers
                    // the emitted path to the handler on the main thread, where it can touch the
                    // activity and dialogs.
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            //copy视频文件
                            try {
                                // Every import reuses the same destination, so an old copy is
                                // deleted first and each import replaces the previous temporary
                                // file.
                                File destFile = FileUtil.getSermonImportTmpFile(getActivity());
                                if (destFile.exists()) {
                                    destFile.delete();
                                }
                                FileUtils.copyFile(new File(mySermonSheet.getMediaPath()), destFile);
                                try {

                                    // The title is the source file name with its last extension
                                    // removed, cut to 20 characters: "My Recording Of Sunday
                                    // Service.mp4" becomes "My Recording Of Sunday Service" and
                                    // then "My Recording Of Sund"; a name with no dot is kept
                                    // whole before the cut.
                                    String title = new File(mySermonSheet.getMediaPath()).getName();
                                    if (!TextUtils.isEmpty(title) && title.contains(".")) {
                                        title = title.substring(0, title.lastIndexOf("."));
                                    }
                                    if (!TextUtils.isEmpty(title) && title.length() > 20) {
                                        title = title.substring(0, 20);
                                    }
                                    mySermonSheet.setTitle(title);
                                    // The file type is set to mp4 whatever the source extension
                                    // was.
                                    mySermonSheet.setFileType("mp4");
                                } catch (Exception e) {

                                }
                                // From here the item points at the copy, not the original, and
                                // that is the path SermonRecordEditActivity receives; the item is
                                // the same object shown in the list.
                                mySermonSheet.setMediaPath(destFile.getAbsolutePath());
                                subscriber.onNext(destFile.getAbsolutePath());
                            } catch (Exception e) {
                                // Any failure in the copy is reported as an empty path rather than
                                // through onError, so the handler below only has to test for
                                // empty.
                                subscriber.onNext("");
                            }
                        }
                    })
                            .observeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String path) {
                                    // An empty path means the copy failed and only a toast is
                                    // shown; otherwise the editor is opened with the rewritten
                                    // item and the flag true before the dialog is hidden.
                                    if (TextUtils.isEmpty(path)) {
                                        DialogUtils.hideLoadingDialog();
                                        ToastUtil.toast(getActivity(), "导入失败");
                                    } else {
                                        SermonRecordEditActivity.openFormImport(getActivity(), mySermonSheet, true);
                                        DialogUtils.hideLoadingDialog();
                                    }

                                }
                            });

                }

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rescanned on each resume, so videos added while the user was away appear on
        // return.
        loadMySermonSheet();
    }




    /**
     * Scans storage for video files on a new thread and shows the results on the main thread; the
     * view is put in state 3 while the scan runs.
     */
    private void loadMySermonSheet() {
        multiStateView.setViewState(3);
        try {
            Subscription subscription = Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
                @Override
                public void call(Subscriber<? super List<MySermonSheet>> subscriber) {
                    // The scan emits a single list with onNext and never calls onCompleted.
                    List<MySermonSheet> banZouDownloadSheetList = FileUtil.getAllVideoFilesFromSDCard(getActivity());
                    subscriber.onNext(banZouDownloadSheetList);
                }
            })

                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MySermonSheet>>() {


                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error state is shown only while the fragment is still attached
                            // to an activity, since getActivity() is needed to post the update.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        multiStateView.setViewState(2);
                                        multiStateView.setStateMessage("未找到视频资源");
                                    }
                                });
                            }

                        }

                        @Override
                        public void onNext(List<MySermonSheet> banZouDownloadSheetList) {
                            // A non-empty result replaces the list and shows state 0; a null or
                            // empty result shows state 2 with a message and leaves the previous
                            // contents of mySermonSheets as they were.
                            if (banZouDownloadSheetList != null && banZouDownloadSheetList.size() > 0) {
                                mySermonSheets.clear();
                                mySermonSheets.addAll(banZouDownloadSheetList);
                                mySermonRecyclerAdapter.notifyDataSetChanged();
                                multiStateView.setViewState(0);
                            } else {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("未找到视频资源～");
                            }
                        }
                    });
            // The subscription is kept in the inherited mSubscriptions collection.
            mSubscriptions.add(subscription);
        } catch (Exception e) {
            // Only exceptions thrown while building and subscribing the chain land here, where
            // they are logged; errors during the scan go to onError above.
            LogUtil.exception(e);
        }
    }


}
