// Stand-in for the Facebook SDK's HttpMethod of a Graph request.
package com.facebook;

public enum HttpMethod {
    /**
     * Only DELETE; the SDK also has GET and POST.
     */
    DELETE
}
