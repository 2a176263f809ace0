// Stand-in for Firebase Storage: holds the snapshot type of a finished upload.
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {
    }

    /**
     * Unlike Firebase, UploadTask here is no task to observe.
     */
    public static class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
