// Stand-in for the mistyrain http library's HttpMethod: the request methods HttpUtility sends.
package com.mistyrain.http.config;

public enum HttpMethod {
    GET,
    POST
}
