// Stand-in for Firebase Storage: a path under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the local file here; fails with the reason when it can't be read. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask.TaskSnapshot(new StorageMetadata(this)));
        } catch (IOException e) {
            return Tasks.forException(new IOException("File not found: " + uri.getPath(), e));
        }
    }

    /**
     * Gives a file Uri, not an https download URL.
     */
    public Task<Uri> getDownloadUrl() {
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new IOException("Object does not exist: " + file));
    }
}
