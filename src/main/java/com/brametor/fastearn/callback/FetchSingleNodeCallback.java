/*
 * Result listener for a single-node database read: snapshot and message, or message.
 */
package com.brametor.fastearn.callback;

import com.google.firebase.database.DataSnapshot;

public interface FetchSingleNodeCallback {
    void onFetchSingleNodeSuccess(DataSnapshot data, String message);

    void onFetchSingleNodeFailed(String message);
}
