/*
 * Implements the completion callback by printing a line to standard output.
 */
package com.galrodor.resortnavigator.user;

public class AuthenticationCompletion implements AuthenticationCompletionHandler {

    @Override
    public void completeAuth() {
        System.out.println("Clicked");
    }
}
