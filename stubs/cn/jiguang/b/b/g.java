/*
 * Stand-in for the push SDK's state holder (cn.jiguang.b.b.g): b is its flag the handler clears.
 */
package cn.jiguang.b.b;

import java.util.concurrent.atomic.AtomicBoolean;

public class g {
    public static final AtomicBoolean b = new AtomicBoolean();
}
