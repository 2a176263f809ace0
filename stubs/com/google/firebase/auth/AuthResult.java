// Stand-in for Firebase Authentication: the result of a sign-in (no member is read).
package com.google.firebase.auth;

public interface AuthResult {
}
