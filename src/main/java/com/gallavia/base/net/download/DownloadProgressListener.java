package com.gallavia.base.net.download;

/**
 * Told how far a download through NetClient.getDownloadApi has come. It is called on the thread
 * that reads the body; contentLength is -1 when the server sends no length.
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
