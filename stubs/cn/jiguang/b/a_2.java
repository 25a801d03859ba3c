/*
 * Stand-in for the push SDK's identity (cn.jiguang.b.a_2): a_4 is the name this app's messages carry
 * as sender (the SDK sets it when it starts).
 */
package cn.jiguang.b;

public class a_2 {
    public static String a_4;
}
