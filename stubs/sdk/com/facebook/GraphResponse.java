// Stand-in for the Facebook SDK's GraphResponse: the answer handed to a GraphRequest's callback.
package com.facebook;

public class GraphResponse {
}
