/*
 * Holds a status code, message and returned value; constructed only inside this package.
 */
package com.jalrira.davidframework;

public class InvokeResult {
    private int code;
    private String message;
    private Object data;

    InvokeResult(int code, String msg, Object obj) {
        this.code = code;
        this.message = msg;
        this.data = obj;
    }
}
