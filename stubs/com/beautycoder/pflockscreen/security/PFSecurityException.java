// Stand-in for pflockscreen's PFSecurityException: the error the project's secure/ classes throw.
package com.beautycoder.pflockscreen.security;

public class PFSecurityException extends Exception {
    public PFSecurityException(String message) {
        super(message);
    }
}
