// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

/**
 * Stand-in for the cloud SDK's error report (SDK not served): only a parameter type of the
 * code's call listeners, never made here.
 */
public class ECError {
}
