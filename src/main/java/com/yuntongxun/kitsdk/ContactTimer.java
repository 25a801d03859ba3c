/*
 * Measures chat time with one contact on the elapsedRealtime clock; a startedAt of -1 means the
 * timer is not running.
 */
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.os.SystemClock;

import com.yuntongxun.kitsdk.core.SdkContext;

/**
 * 与一个联系人的聊天计时：start 开始或继续，pause 暂停，stop 结束。
 * 暂停和结束时，这个计时器累计的毫秒数记在 "contact_timer" 里（键为联系人）
 */
public class ContactTimer {

    private final String contactId;
    private long elapsed;
    private long startedAt = -1;

    public ContactTimer(String contactId) {
        this.contactId = contactId;
    }

    public void start() {
        // A second start while running is ignored, so the first start time is kept.
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
        // The total is written even when the timer was not running, and it replaces the stored
        // value. Example: runs of 3000 ms and 2000 ms store 5000.
        SdkContext.getContext().getSharedPreferences("contact_timer", Context.MODE_PRIVATE)
                .edit().putLong(contactId, elapsed).apply();
    }

    /** 结束：记下最后的时长，之后 TimerService 不再用这个计时器 */
    public void stop() {
        pause();
    }
}
