/*
 * Upload result listener: URL and message on success, message on failure.
 */
package com.brametor.fastearn.callback;

public interface MediaUploadCallback {
    void onMediaUploadSuccess(String url, String message);

    void onMediaUploadFailed(String message);
}
