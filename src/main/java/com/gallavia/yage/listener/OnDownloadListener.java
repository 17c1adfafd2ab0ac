package com.gallavia.yage.listener;

/**
 * Result of a one-off file download.
 */
public interface OnDownloadListener {
    void onSuccess();

    void onFail();
}
