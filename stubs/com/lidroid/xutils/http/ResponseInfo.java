// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' ResponseInfo (library not served): the result of a request (text or
 * downloaded file) and its response headers.
 */
public class ResponseInfo<T> {
    /**
     * Only the result and headers are kept here; xUtils' ResponseInfo also has statusCode and
     * reasonPhrase.
     */
    public final T result;
    private final Header[] headers;

    public ResponseInfo(Header[] headers, T result) {
        this.headers = headers;
        this.result = result;
    }

    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found.toArray(new Header[0]);
    }
}
