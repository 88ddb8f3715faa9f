// Stand-in for Google Sign-In's GoogleSignInClient: no Google account service here; signing out or revoking access clears its signed-in state.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    /** No sign-in flow exists here, so nothing sets this; it only ever goes back to false. */
    private boolean signedIn;

    /**
     * Returns nothing here; Google Sign-In's signOut returns a Task.
     */
    public void signOut() {
        signedIn = false;
    }

    public void revokeAccess() {
        signedIn = false;
    }
}
