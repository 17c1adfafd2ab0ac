package com.gallavia.base.interfaces;

import java.io.File;

/**
 * Told about a FileUtil.downloadFileWithProgress download, on the main thread: its start, its
 * percent, and its end.
 */
public interface OnFileDownloadProgressListener {
    void onStart();

    void onUpdate(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(String msg);
}
