/*
 * Stand-in for the push SDK's request object (cn.jiguang.b.b.i) that messages 7403/7404 carry.
 */
package cn.jiguang.b.b;

public class i {
}
