// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' HttpException (library not served): a failed request; when the server
 * answered, its message starts with the HTTP status code.
 */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int code, String detailMessage) {
        // Unlike xUtils, there is no getExceptionCode(): the code lives only in the message.
        super(code + " " + detailMessage);
    }
}
