/*
 * Derives an age in whole years from an 18-character ID number, reading the birth year from
 * characters 6 to 9 and the birth month from 10 and 11. Any other length gives 0.
 */
package com.jalrira.common.util;

import java.util.Calendar;

public class IdCardUtil {
    public static int getAgeFromIdCard(String idCard) {
        // 当前时间
        Calendar now = Calendar.getInstance();
        // 取当前年份
        int year = now.get(Calendar.YEAR);
        // 取当前月份 (1 - 12)
        int month = now.get(Calendar.MONTH) + 1;

        int ageOfMonth;
        int age;
        int birthYear;
        if (idCard.length() == 18) {// 身份证号为18位时
            // 取出身份证上的出生年份 (yyyy)
            birthYear = Integer.parseInt(idCard.substring(6, 10));
            ageOfMonth = Integer.parseInt(idCard.substring(10, 12)) - month;// 取身份证上的出生月份
            // (mm)
            if (ageOfMonth > 0) { // 出生月份大于当前月份
                age = year - birthYear - 1;
            } else {
                age = year - birthYear;
            }
        } else {
            age = 0;
            System.out.println("错误的身份证号");
        }
        return age;
    }

}
