/*
 * Stand-in for the push SDK's identity (cn.jiguang.b.a): a is the name this app's messages carry
 * as sender (the SDK sets it when it starts).
 */
package cn.jiguang.b;

public class a {
    public static String a;
}
