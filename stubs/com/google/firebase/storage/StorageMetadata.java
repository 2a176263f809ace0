// Stand-in for Firebase Storage: the metadata of a stored file.
package com.google.firebase.storage;

/**
 * Firebase metadata also has name, size and content type.
 */
public class StorageMetadata {
    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
