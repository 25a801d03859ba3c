// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils' HttpRequest (library not served): only its HttpMethod enum is used.
 */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * xUtils' enum also has HEAD and TRACE.
         */
        GET, POST, PUT, DELETE, OPTIONS
    }
}
