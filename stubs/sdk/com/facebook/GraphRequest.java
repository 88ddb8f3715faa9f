// Stand-in for the Facebook SDK's GraphRequest: there is no Graph service here, so a request is sent nowhere and its callback gets an empty response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        // Only the callback is kept; the SDK also sends token, path and parameters.
        this.callback = callback;
    }

    /** Answers on the main thread, as a finished request would. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
    }
}
