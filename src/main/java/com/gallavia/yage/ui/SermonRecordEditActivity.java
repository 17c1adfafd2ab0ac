/*
 * Lets the user give a title, description, cover image and album to a sermon media file, then
 * either saves it to the local database or hands it to SermonUploadManager for upload. onCreate
 * reads the MySermonSheet and flags from the intent or saved state; when opened from a share with
 * no sheet, it builds a new sheet and copies the shared content into a temp file on a background
 * thread. The album (from TopicAlbumListActivity or matched by queryMySermonAlbums) and the cover
 * file scrolFile (from gallery or camera, compressed by Luban) are kept in fields that the save
 * and upload branches of onClick read. Both branches move the media, and any cover, to a new
 * UUID-based name in the sermon record directory before writing the sheet.
 */
package com.gallavia.yage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.MediaInfo;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.SermonUploadManager;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import nl.bravobit.ffmpeg.FFmpeg;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SermonRecordEditActivity extends BaseActivity {

    private static final String TAG = SermonRecordEditActivity.class.getSimpleName();
    /**
     * Extra keys for the sheet and flags; onCreate reads them through getIntentBundle* helpers
     * that are also given savedInstanceState.
     */
    private static final String PARAM_MY_SERMON = "PARAM_MY_SERMON";
    private static final String PARAM_IS_SAVE = "PARAM_IS_SAVE";
    private static final String PARAM_IS_FROM_IMPORT = "PARAM_IS_FROM_IMPORT";

    //先检测是否需要进行导入， 再检测是否需要进行调取导入操作
    private MySermonSheet mySermonSheet;
    /**
     * When true, upload keeps the current media path and skips the database insert, and onCreate
     * restores the saved description.
     */
    private boolean isSaved;//是否已经保存本地
    /**
     * Set only by openFormImport; onCreate uses it to disable the local save button.
     */
    private boolean isFromImport;

    /**
     * May be replaced by a file Uri when the content resolver cannot open it, so metadata is read
     * from the real path.
     */
    private Uri myShareFile;//获取分享录音
    /**
     * Compared with "video" in startGetShareFile to set the sheet's video flag.
     */
    private String myShareType;
    private static final String PARAM_SHARE_FILE = "PARAM_SHARE_FILE";
    private static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    private static final String PARAM_IS_FROM_SHARE = "PARAM_IS_FROM_SHARE";
    /**
     * Set only by openFormIntentShare, whose intent carries no sheet, so onCreate builds one.
     */
    private boolean isFromShare;


    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record_edit;
    }

    @Override
    protected boolean useKeyboardMode() {
        return false;
    }

    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.desc_et)
    EditText descContentEt;

    @BindView(R.id.icon_bg_iv)
    ImageView iconBgIv;
    @BindView(R.id.album_name_tv)
    TextView albumNameTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four values come from the same helpers, so a recreated activity gets them from saved
        // state or from the original intent.
        mySermonSheet = (MySermonSheet) getIntentBundleParcelable(savedInstanceState, PARAM_MY_SERMON);
        isSaved = getIntentBundleBoolean(savedInstanceState, PARAM_IS_SAVE, false);
        isFromImport = getIntentBundleBoolean(savedInstanceState, PARAM_IS_FROM_IMPORT, false);
        isFromShare = getIntentBundleBoolean(savedInstanceState, PARAM_IS_FROM_SHARE, false);
        // A share start has no sheet, so an empty one is created and filled later by the
        // background copy in startGetShareFile.
        if (isFromShare && mySermonSheet == null) {
            mySermonSheet = new MySermonSheet();
            myShareFile = (Uri) getIntentBundleParcelable(savedInstanceState, PARAM_SHARE_FILE);
            myShareType = getIntentBundleString(savedInstanceState, PARAM_SHARE_TYPE);
            startGetShareFile();
        }
        // Without a sheet, setup stops here and the fields stay empty.
        if (mySermonSheet == null) {
            ToastUtils.show(this, "讲道信息错误");
            return;
        }
        saveLocalBtn.setEnabled(!isFromImport);
        // An existing album id triggers a server lookup that only shows that album's name and sets
        // selectedAlbum.
        if (!TextUtils.isEmpty(mySermonSheet.getAid())) {
            queryMySermonAlbums();
        }
        if (!TextUtils.isEmpty(mySermonSheet.getIconPath())) {
            iconBgIv.setImageBitmap(BitmapFactory.decodeFile(mySermonSheet.getIconPath()));
        }
        // Rejects an input that is exactly one newline, so pressing enter cannot add a line break
        // to the title.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n"))
                    return "";
                return null;
            }
        };
        // The newline filter runs before MaxLengthFilter, which caps the title at 50 chars.
        nameEt.setFilters(new InputFilter[]{filter, new MaxLengthFilter(50, this)});

        // Disabling horizontal scrolling lets the single-line title wrap inside the field.
        nameEt.setHorizontallyScrolling(false);

        // The keyboard request is posted 100 ms later rather than made immediately in onCreate.
        nameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(nameEt, 0);
                }
            }
        }, 100);

        if (!TextUtils.isEmpty(mySermonSheet.getTitle())) {
            nameEt.setText(mySermonSheet.getTitle());
        }
        // The description is only restored for a sheet that was saved before.
        if (isSaved && !TextUtils.isEmpty(mySermonSheet.getDesc())) {
            descContentEt.setText(mySermonSheet.getDesc());
        }

        if (FFmpeg.getInstance(ContextHolder.get().getContext()).isSupported()) {
        }
    }

    @BindView(R.id.save_local_btn)
    Button saveLocalBtn;


    /**
     * Copies the shared file into the import temp file and fills size, duration, title, type and
     * media path on the sheet. It emits the temp file's absolute path, or an empty string on any
     * failure, for the main-thread subscriber.
     */
    private void startGetShareFile() {
        if (myShareFile == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Deletes any temp file left by an earlier import so the copy starts from an
                    // empty target.
                    final File destFile = FileUtil.getSermonImportTmpFile(getActivity());
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    // A Uri with no scheme or the file scheme is refused when it resolves inside
                    // this app's data directory.
                    String shareScheme = myShareFile.getScheme();
                    if ((shareScheme == null || ContentResolver.SCHEME_FILE.equals(shareScheme))
                            && isInsideAppDataDir(myShareFile)) {
                        throw new IOException("unsupported share file");
                    }
                    // The content resolver is tried first; if opening or copying fails, the Uri
                    // path is treated as a plain file, after the same data-directory check.
                    try {
                        ParcelFileDescriptor pfd =
                                getContentResolver().openFileDescriptor(myShareFile, "r");
                        InputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                        try {
                            FileUtils.copyFile(stream, destFile);
                        } finally {
                            stream.close();
                        }
                    } catch (Exception e) {
                        if (isInsideAppDataDir(myShareFile)) {
                            throw new IOException("unsupported share file");
                        }
                        File fParent = new File(myShareFile.getPath());
                        FileUtils.copyFile(fParent, destFile);
                        myShareFile = Uri.fromFile(fParent);
                    }
                    // Metadata is read from the original Uri, while the size comes from the copied
                    // file.
                    MediaInfo mediaInfo = FileUtil.getMediaInfo(SermonRecordEditActivity.this, myShareFile);
                    mySermonSheet.setFileSize(destFile.length());


                    try {
                        // Without a media title, the last path segment is used with its extension
                        // stripped and cut to 20 chars. Example:
                        // "Sunday_Morning_Service_Part1.mp3" becomes
                        // "Sunday_Morning_Service_Part1", then "Sunday_Morning_Servi".
                        String title = mediaInfo.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = myShareFile.getLastPathSegment();
                            if (!TextUtils.isEmpty(title) && title.contains(".")) {
                                title = title.substring(0, title.lastIndexOf("."));
                            }
                            if (!TextUtils.isEmpty(title) && title.length() > 20) {
                                title = title.substring(0, 20);
                            }
                        }
                        mySermonSheet.setDuration(mediaInfo.getDuration());
                        mySermonSheet.setCreateAt(System.currentTimeMillis());
                        mySermonSheet.setTitle(title);
                        // Type defaults to mp4. With no MIME type, only an "mp3" suffix changes
                        // it. Otherwise the part after the last slash is used: "audio/mpeg" gives
                        // "mpeg"; "audio/" leaves mp4 because the index equals the length.
                        String fileType = "mp4";
                        String mime = mediaInfo.getMimeType();

                        if (TextUtils.isEmpty(mime)) {
                            String fileName = myShareFile.getLastPathSegment();
                            if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                                try {
                                    String filesuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                                    if (filesuffix.equalsIgnoreCase("mp3")) {
                                        fileType = "mp3";
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            int index = mime.lastIndexOf("/") + 1;
                            if (index < mime.length()) {
                                fileType = mime.substring(index);
                            }
                        }

                        mySermonSheet.setFileType(fileType);
                        if (myShareType.equals("video")) {
                            mySermonSheet.setFileVideo(true);
                        } else {
                            mySermonSheet.setFileVideo(false);
                        }
                    } catch (Exception e) {

                    }

                    // The sheet points at the temp copy; save or upload later moves it into the
                    // record directory.
                    mySermonSheet.setMediaPath(destFile.getAbsolutePath());
                    subscriber.onNext(destFile.getAbsolutePath());

                } catch (Exception e) {
                    subscriber.onNext("");
                }
            }
        }).observeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String localFile) {
                        DialogUtils.hideLoadingDialog();
                        if (TextUtils.isEmpty(localFile)) {
                            ToastUtil.toast(getActivity(), "导入失败");
                        } else {
                            // Shows the derived title in the name field once the copy has
                            // finished.
                            if (!TextUtils.isEmpty(mySermonSheet.getTitle())) {
                                nameEt.setText(mySermonSheet.getTitle());
                            }
                        }
                    }
                });
    }


    /**
     * Compares canonical paths, which resolve ".." parts and symlinks, against the canonical app
     * data directory.
     */
    private boolean isInsideAppDataDir(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // The separator suffix stops a sibling such as "/data/user/0/pkg2" from matching
            // "/data/user/0/pkg". A path equal to the directory itself also counts as inside.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as inside, so the caller
            // refuses it.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles the cover picker, album picker, local save and upload buttons.
     */
    @OnClick({R.id.icon_btn_iv, R.id.save_local_btn, R.id.upload_btn, R.id.album_parent_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_btn_iv:
                // Item 0 opens the system gallery; item 1 asks for permissions first in
                // selectCameraPic.
                new AlertDialog.Builder(SermonRecordEditActivity.this).setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                CameraUtil.gotoSysPic(SermonRecordEditActivity.this);
                                break;
                            case 1:
                                selectCameraPic();
                                break;
                        }
                    }
                }).setTitle("请选择").create().show();
                break;
            case R.id.album_parent_ll:
                TopicAlbumListActivity.open(this);
                break;
            case R.id.save_local_btn:
                // Save path: needs a non-empty trimmed title and an existing media file; with no
                // media file it stops without any message.
                String name = nameEt.getText().toString().trim();
                String desc = descContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(name.trim())) {
                    nameEt.setError("请输入标题");
                    break;
                }
                if (mySermonSheet == null || TextUtils.isEmpty(mySermonSheet.getMediaPath()) || !new File(mySermonSheet.getMediaPath()).exists()) {
                    break;
                }

                File recordResultFile = new File(mySermonSheet.getMediaPath());
                // One UUID names both files, so the media and the cover pair up as <uuid>.mp4 and
                // <uuid>.png in the record directory.
                String fileName = UUID.randomUUID().toString();
                final File saveFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".mp4");
                recordResultFile.renameTo(saveFile);
                // With no album picked, the sheet keeps whatever aid it already had.
                if (selectedAlbum != null) {
                    mySermonSheet.setAid(selectedAlbum.getAid());
                }
                mySermonSheet.setTitle(name);
                mySermonSheet.setDesc(desc);
                mySermonSheet.setCreateAt(System.currentTimeMillis());

                if (selectedAlbum != null && selectedAlbum.getName() != null) {
                    mySermonSheet.setAlbumName(selectedAlbum.getName());
                }

                // A new cover is moved next to the media; otherwise the existing icon path stays.
                if (scrolFile != null) {
                    final File saveIconFile = new File(FileUtil.getSermonRecordDir(this), fileName + ".png");
                    scrolFile.renameTo(saveIconFile);
                    mySermonSheet.setIconPath(saveIconFile.getAbsolutePath());
                }
                // The path is updated after the move so the stored row points at the renamed file.
                mySermonSheet.setMediaPath(saveFile.getAbsolutePath());

                // insertOrReplace lets a re-saved sheet overwrite its earlier row; the screen then
                // opens the record list and closes.
                DBManager.get().getMySermonSheetDao().insertOrReplace(mySermonSheet);
                ToastUtil.toast(SermonRecordEditActivity.this, "保存成功");
                MyRecordActivity.open(SermonRecordEditActivity.this, MyRecordActivity.class);
                finish();
                break;
            case R.id.upload_btn:
                // isUploading blocks repeated taps. Each early exit resets it; after a task is
                // queued it is reset only in the delayed runnable, just before finish.
                if (!isUploading) {
                    isUploading = true;
                    if (!SystemUtil.isNetworkReachable(this, false)) {
                        isUploading = false;
                        return;
                    }
                    final KUser user = SessionUtil.getSession(this);
                    if (user == null) {
                        ToastUtil.toast(this, "用户未登录");
                        isUploading = false;
                        return;
                    }
                    String name2 = nameEt.getText().toString().trim();
                    String desc2 = descContentEt.getText().toString().trim();

                    if (TextUtils.isEmpty(name2.trim())) {
                        nameEt.setError("请输入标题");
                        isUploading = false;
                        break;
                    }
                    // Unlike local save, upload requires an album with a non-empty id.
                    if (selectedAlbum == null || TextUtils.isEmpty(selectedAlbum.getAid())) {
                        ToastUtil.toast(this, "请选择专辑");
                        isUploading = false;
                        break;
                    }

                    if (mySermonSheet == null || TextUtils.isEmpty(mySermonSheet.getMediaPath()) || !new File(mySermonSheet.getMediaPath()).exists()) {
                        ToastUtil.toast(this, "录音文件错误");
                        isUploading = false;
                        break;
                    }

                    String fileName2 = UUID.randomUUID().toString();

                    // An unsaved recording is moved into the record directory first; a saved one
                    // keeps its current path.
                    if (!isSaved) {
                        File recordResultFile2 = new File(mySermonSheet.getMediaPath());
                        final File saveFile2 = new File(FileUtil.getSermonRecordDir(this), fileName2 + ".mp4");
                        recordResultFile2.renameTo(saveFile2);
                        mySermonSheet.setMediaPath(saveFile2.getAbsolutePath());
                    }


                    mySermonSheet.setAid(selectedAlbum.getAid());
                    mySermonSheet.setTitle(name2);
                    mySermonSheet.setDesc(desc2);
                    if (selectedAlbum != null && selectedAlbum.getName() != null) {
                        mySermonSheet.setAlbumName(selectedAlbum.getName());
                    }
                    // The cover uses the same UUID as the media moved above.
                    if (scrolFile != null) {
                        final File saveIconFile2 = new File(FileUtil.getSermonRecordDir(this), fileName2 + ".png");
                        scrolFile.renameTo(saveIconFile2);
                        mySermonSheet.setIconPath(saveIconFile2.getAbsolutePath());
                    }
                    // Only a sheet not yet stored gets a row here before the upload task is added.
                    if (!isSaved) {
                        DBManager.get().getMySermonSheetDao().insertOrReplace(mySermonSheet);
                    }

                    // The dialog stays until SermonUploadManager calls onFinish. The callback then
                    // closes it, toasts, and one second later opens the main sermon feed and
                    // finishes.
                    DialogUtils.showLoadingDialogForever(SermonRecordEditActivity.this, "文件优化中，请稍后...");
                    SermonUploadManager.getInstance().addTaskAndCheckCodec(mySermonSheet, user, new SermonUploadManager.OnFastStartListener() {
                        @Override
                        public void onFinish(MySermonSheet sermon, boolean isSuccess) {
                            DialogUtils.hideLoadingDialog();
                            ToastUtil.toast(SermonRecordEditActivity.this, "上传任务添加成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    MainActivity.clearAndOpenSermonWeiBo(SermonRecordEditActivity.this);

                                    isUploading = false;
                                    finish();
                                }
                            }, 1000);
                        }
                    });


                    break;
                }
                break;
        }
    }

    /**
     * Length cap that trims incoming text to fit and avoids splitting a surrogate pair.
     */
    class MaxLengthFilter implements InputFilter {
        private final int mMax;
        private Context context;

        public MaxLengthFilter(int max, Context context) {
            mMax = max;
            this.context = context;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after removing the replaced range. Example: max 50, dest 48
            // chars, nothing replaced, 5 chars typed gives keep 2, so only the first 2 are
            // inserted.
            int keep = mMax - (dest.length() - (dend - dstart));
            // No room at all: the edit is rejected and a toast shows the limit. A partial cut
            // shows no toast.
            if (keep <= 0) {
                ToastUtil.toast(context, "长度最大为" + mMax + "字符");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Turns keep into an absolute end index within source.
                keep += start;
                // If the cut would end on a high surrogate, it moves back one char so half an
                // emoji is not inserted; if nothing is left, the input is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }
    }

    private boolean isUploading = false;

    /**
     * Requests camera and storage-write permission. When granted, it starts the system camera and
     * keeps the target file in cameraFile for onActivityResult.
     */
    public void selectCameraPic() {
        ((TedRxPermission.Builder) TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(SermonRecordEditActivity.this);

                        } else {
                            ToastUtil.toast(SermonRecordEditActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    // A permission error is ignored.
                    @Override
                    public void call(Throwable throwable) {
                        // PermissionError
                    }
                });
    }

    /**
     * Camera output file, handed back to CameraUtil in the default branch of onActivityResult.
     */
    private File cameraFile;
    /**
     * Current cover image candidate. It is replaced by Luban's compressed output and moved to the
     * record directory on save or upload.
     */
    private File scrolFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album picker result, the CameraUtil.PHOTORESOULT result and any other request are
        // handled separately; the last goes to CameraUtil with cameraFile.
        switch (requestCode) {
            case TopicAlbumListActivity.REQUEST_CODE://选专辑
                // The picked album arrives as the parcelable "RESULT_TOPIC_ALBUM" extra and
                // replaces any album matched earlier.
                if (data != null && data.getParcelableExtra("RESULT_TOPIC_ALBUM") != null) {
                    selectedAlbum = data.getParcelableExtra("RESULT_TOPIC_ALBUM");
                    albumNameTv.setText(selectedAlbum.getName());
                    albumNameTv.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
                }
                break;
            case CameraUtil.PHOTORESOULT:
                // Compression only runs on a successful result with an existing cover file; 80 is
                // the size threshold below which Luban leaves the image as is.
                if (scrolFile != null && scrolFile.exists() && resultCode == RESULT_OK) {
                    Luban.with(this)
                            .load(scrolFile)                     //传人要压缩的图片
                            .ignoreBy(80)// 忽略不压缩图片的大小

                            .setCompressListener(new OnCompressListener() { //设置回调

                                @Override
                                public void onStart() {
                                    DialogUtils.showLoadingDialog(SermonRecordEditActivity.this);
                                }

                                @Override
                                public void onSuccess(File file) {
                                    DialogUtils.hideLoadingDialog();
                                    // The compressed file becomes the cover, so later renames move
                                    // this output, not the original.
                                    scrolFile = file;
                                    if (scrolFile != null && scrolFile.exists()) {
                                        iconBgIv.setImageBitmap(BitmapFactory.decodeFile(scrolFile.getPath()));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtils.hideLoadingDialog();
                                    ToastUtil.toast(SermonRecordEditActivity.this, "图片压缩失败");

                                }
                            }).launch();//启动压缩
                }
                break;
            default:
                // A non-null file from CameraUtil becomes the cover; a null result keeps the
                // previous one.
                File tmpFileResult = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
                if (tmpFileResult != null) {
                    scrolFile = tmpFileResult;
                }
                break;

        }
    }

    /**
     * Set by the album picker, or by queryMySermonAlbums with only its aid filled. In the second
     * case save and upload leave albumName unchanged.
     */
    private KTopicAlbum selectedAlbum;


    /**
     * Fetches the user's albums to find the one matching the sheet's aid. With no logged-in user
     * the screen closes; with no endpoint only a toast is shown.
     */
    private void queryMySermonAlbums() {
        final KUser user = SessionUtil.getSession(SermonRecordEditActivity.this);
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            ToastUtil.toast(SermonRecordEditActivity.this, "用户未登录");
            finish();
            return;
        }
        String queryUserTopicAlbumPath=UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(queryUserTopicAlbumPath)){
            ToastUtil.toast(getActivity(),"接口地址错误");
            return;
        }
        // An absent signature is sent as an empty string.
        String sig="";
        if (!TextUtils.isEmpty(user.getSig())){
            sig=user.getSig();
        }

        Subscription subscription = NetClient.getApi().queryUserTopicAlbum(queryUserTopicAlbumPath,user.getUid(), sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e == null) return;
                        ToastUtil.toast(getActivity(), "网络访问错误");
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopicAlbum queryUserSouChangResult) {

                        if (getActivity() == null) {
                            return;
                        }
                        if (queryUserSouChangResult == null || !queryUserSouChangResult.isSuccess(SermonRecordEditActivity.this) || queryUserSouChangResult.getResult() == null) {
                            return;
                        }
                        if (queryUserSouChangResult.getResult() == null) return;
                        // Stops at the first album whose aid equals the sheet's; the name is shown
                        // only when non-empty.
                        if (mySermonSheet != null && !TextUtils.isEmpty(mySermonSheet.getAid())) {
                            for (KTopicAlbum topicAlbum : queryUserSouChangResult.getResult()) {
                                if (topicAlbum.getAid().equals(mySermonSheet.getAid())) {
                                    selectedAlbum = new KTopicAlbum();
                                    selectedAlbum.setAid(mySermonSheet.getAid());
                                    if (!TextUtils.isEmpty(topicAlbum.getName())) {
                                        albumNameTv.setText(topicAlbum.getName());
                                        albumNameTv.setTextColor(ContextCompat.getColor(SermonRecordEditActivity.this, R.color.main_text_color));
                                    }
                                    break;
                                }
                            }


                        }


                    }
                });
        // Registered in mSubscriptions, the collection of subscriptions held for this screen.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard through the focused view's window token, if any view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The toolbar home button asks for confirmation like the back key.
            case android.R.id.home:
                quit();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;

        // Back is always consumed and replaced by the exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回处理
            quit();
        } else {

            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Closes the screen only on the positive button; cancel just dismisses the dialog.
     */
    private void quit() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出当前页面？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Standard entry with an existing sheet; isSave becomes isSaved.
     */
    public static void open(Activity activity, MySermonSheet mySermonSheet, boolean isSave) {
        Intent i = new Intent(activity, SermonRecordEditActivity.class);
        i.putExtra(PARAM_MY_SERMON, mySermonSheet);
        i.putExtra(PARAM_IS_SAVE, isSave);
        activity.startActivity(i);
    }

    /**
     * Same as open but also sets the import flag, which disables local save.
     */
    public static void openFormImport(Activity activity, MySermonSheet mySermonSheet, boolean isSave) {
        Intent i = new Intent(activity, SermonRecordEditActivity.class);
        i.putExtra(PARAM_MY_SERMON, mySermonSheet);
        i.putExtra(PARAM_IS_SAVE, isSave);
        i.putExtra(PARAM_IS_FROM_IMPORT, true);
        activity.startActivity(i);
    }

    /**
     * Passes only the shared Uri and type; onCreate builds the sheet and starts the copy.
     */
    public static void openFormIntentShare(Activity activity, String shareType, Uri shareFileUrlStr) {
        Intent i = new Intent(activity, SermonRecordEditActivity.class);
        i.putExtra(PARAM_SHARE_FILE, shareFileUrlStr);
        i.putExtra(PARAM_SHARE_TYPE, shareType);
        i.putExtra(PARAM_IS_SAVE, false);
        i.putExtra(PARAM_IS_FROM_SHARE, true);
        activity.startActivity(i);
    }

}
