// Stand-in for Firebase Authentication: a registered account of FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private String email;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equals(credential.email) || !credential.password.equals(auth.passwords.get(email))) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is incorrect."));
        }
        return Tasks.forResult(null);
    }

    /**
     * Unlike Firebase, this stub makes no format or recent-sign-in check, and the task is already
     * complete when returned.
     */
    public Task<Void> updateEmail(String newEmail) {
        if (auth.users.containsKey(newEmail) && !newEmail.equals(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        auth.users.put(newEmail, auth.users.remove(email));
        auth.passwords.put(newEmail, auth.passwords.remove(email));
        email = newEmail;
        return Tasks.forResult(null);
    }
}
