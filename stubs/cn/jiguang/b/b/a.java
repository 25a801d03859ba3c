/*
 * Stand-in for the push SDK's settings (cn.jiguang.b.b.a): b is the value the handler passes on at 1001.
 */
package cn.jiguang.b.b;

public class a {
    public static int b = 1;
}
