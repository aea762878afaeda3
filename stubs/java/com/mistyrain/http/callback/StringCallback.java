// Stand-in for the mistyrain http library's StringCallback: receives a response body as text,
// on the main thread.
package com.mistyrain.http.callback;

public abstract class StringCallback {

    /** The body of a 2xx response. */
    public abstract void onResponse(String response);

    /** A network failure or a non-2xx response. Does nothing by default. */
    public void onError(Exception e) {
    }
}
