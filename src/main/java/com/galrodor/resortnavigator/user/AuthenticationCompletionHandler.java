/*
 * Callback invoked when EmailLinkAuthActivity's permission read succeeds or is cancelled.
 */
package com.galrodor.resortnavigator.user;

public interface AuthenticationCompletionHandler {

    void completeAuth();
}
