// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' HttpHandler (library not served): the code only keeps a field of this
 * type and never calls it.
 */
public class HttpHandler {
}
