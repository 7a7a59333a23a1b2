// Stand-in for Firebase Auth's AuthResult (a sign-in service, not rebuilt here): the app only uses it as the result
// type of sign-in tasks and reads the signed-in user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
