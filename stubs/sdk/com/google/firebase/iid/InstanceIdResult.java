// Stand-in for Firebase's instance-id result: the push token of the install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
