/*
 * Runs one low-quality video compression at a time through VideoCompress and passes its start,
 * progress and result to the registered listeners, each with the MySermonSheet it concerns.
 * isCompressing is set when a job starts and is cleared on success or failure. While it is set,
 * further compress calls are ignored, with no queue and no callback. A successful compression
 * queues the sheet for upload when a user session exists. A failure shows a toast and deletes the
 * output file.
 */
package com.gallavia.yage.managers;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KVideoCompressManager {
    private static class SingletonHolder {
        private static KVideoCompressManager instance = new KVideoCompressManager();
    }

    public static KVideoCompressManager get(){
        return SingletonHolder.instance;
    }

    /**
     * True from the start of compress until onSuccess finishes notifying listeners or onFail
     * completes.
     */
    private boolean isCompressing;
    public boolean isCompressing(){return isCompressing;}

    /**
     * No duplicates are allowed (see addOnCompressListener). Every callback iterates the whole
     * list.
     */
    private List<OnCompressListener> listeners = new ArrayList<>();
    public void compress(String originPath, String outPath, final MySermonSheet sermonSheet){
        if(!isCompressing){
            isCompressing = true;
            VideoCompress.compressVideoLow(originPath, outPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    for(OnCompressListener listener : listeners){
                        listener.onCompressStart(sermonSheet);
                    }
                }

                @Override
                public void onSuccess() {
                    // Any exception from the listeners or from queuing the upload is passed to
                    // onFail. Listeners can then receive onCompressFinish(true) followed by
                    // onCompressFinish(false) for the same sheet.
                    try{
                        for(OnCompressListener listener : listeners){
                            listener.onCompressFinish(true, sermonSheet);
                        }
                        // The flag is cleared before the upload is queued, so a new compression
                        // can start at once.
                        isCompressing = false;
                        KUser user = SessionUtil.getSession(ContextHolder.get().getContext());
                        if (user != null) {
                            // Without a logged-in user the compressed file is not queued for
                            // upload.
                            SermonUploadManager.getInstance().addTaskVideo(sermonSheet,user, null);
                        }
                    }catch (Exception e){
                        onFail();
                    }
                }

                @Override
                public void onFail() {
                    ToastUtil.toast(ContextHolder.get().getContext(), "视频文件错误，转码失败");
                    // Removes any partial output so no broken file is left at outPath.
                    File localFile = new File(outPath);
                    if(localFile.exists())
                        localFile.delete();
                    for(OnCompressListener listener : listeners){
                        listener.onCompressFinish(false, sermonSheet);
                    }
                    isCompressing = false;
                }

                @Override
                public void onProgress(float percent) {
                    for(OnCompressListener listener : listeners){
                        listener.onCompressProcess(percent, sermonSheet);
                    }
                }
            });
        }
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public void addOnCompressListener(OnCompressListener listener){
        if(listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeOnCompressListener(OnCompressListener listener){
        if(listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    public void clearOnCompressListener(){
        if(listeners != null)
            listeners.clear();
    }

    /**
     * Each callback carries the sheet that was passed to compress, so one listener can tell jobs
     * apart.
     */
    public interface OnCompressListener{
        void onCompressStart(MySermonSheet sermonSheet);
        void onCompressProcess(float percent, MySermonSheet sermonSheet);
        void onCompressFinish(boolean success, MySermonSheet sermonSheet);
    }
}
