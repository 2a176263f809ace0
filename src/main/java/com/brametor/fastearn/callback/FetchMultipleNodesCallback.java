/*
 * Result listener for a multi-node database read: snapshot and message, or message.
 */
package com.brametor.fastearn.callback;

import com.google.firebase.database.DataSnapshot;

public interface FetchMultipleNodesCallback {
    void onFetchMultipleNodesSuccess(DataSnapshot data, String message);

    void onFetchMultipleNodesFailed(String message);
}
