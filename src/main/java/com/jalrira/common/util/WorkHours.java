/*
 * Reports whether the device's local time lies between 08:00 and 17:00 inclusive.
 */
package com.jalrira.common.util;

import java.util.Calendar;

public class WorkHours {

    public static boolean isWorkingHours() {

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Counts minutes since midnight: 480 (08:00) and 1020 (17:00) both count as working hours,
        // while 1021 (17:01) does not.
        hour = hour * 60 + minute;

        boolean result = false;

        if(hour < 8 * 60 || hour > 17 * 60)
        {
            result = false; //no
        }
        else
        {
            result = true; //yes
        }

        return result;
    }
}
