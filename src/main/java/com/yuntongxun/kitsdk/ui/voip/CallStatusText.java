/*
 * Maps an SDK reason code to a string resource id for the call-ended text; the caller turns the id
 * into text with getString.
 */
package com.yuntongxun.kitsdk.ui.voip;

import com.yuntongxun.eckitsdk.R;

/**
 * Text for the reason code the SDK gives when a call ends unanswered.
 */
public class CallStatusText {

    /** A string resource id for the reason; unknown codes read "call failed". */
    public static int getReasonText(int reason) {
        // For example, 175408 gives the no-answer text, while an unlisted code such as 175500
        // falls through to the failed text.
        switch (reason) {
            case 175603:
                return R.string.ec_voip_reason_declined;
            case 175486:
                return R.string.ec_voip_reason_busy;
            case 175404:
                return R.string.ec_voip_reason_offline;
            case 175408:
                return R.string.ec_voip_reason_no_answer;
            default:
                return R.string.ec_voip_reason_failed;
        }
    }
}
