/*
 * Static helpers used across the app. Their only state is a shared SecureRandom, the time of the
 * last accepted tap, and path strings fixed from the storage state when the class loads.
 */
package com.jalrira.common.util;

import android.content.Context;
import android.os.Environment;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtil {

    public static int debugLevel = 1;
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * 49 lowercase hex characters, fixed for the life of the process.
     */
    public static final String sessionId = randomString(49);
    // set only after sessionId, so sessionId is built while startTime is still 0
    static final long startTime = System.currentTimeMillis();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat emptyDateFormat = new SimpleDateFormat("");
    public static final String chatTempDir = getSdCardPath() + "/gzcommunitymanager/.chatTemp";
    public static final String videoTempDir = getSdCardPath() + "/gzcommunitymanager/.videoTemp";
    public static String callsRecordDir = getSdCardPath() + "/gzcommunitymanager/callsRecordTemp";
    public static String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static long lastClickTime;
    private static float lastScale = -1.0f;

    public static int randomInt(int max) {
        return secureRandom.nextInt(max);
    }

    public static String randomString(int limit) {
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Values 0–9 map to '0'–'9' (48 and up) and values 10–15 map to 'a'–'f' (87 + 10 = 97
            // and up); for example, 12 gives 99, which is 'c'.
            int temp = randomInt(16);
            if (temp < 10) {
                temp += 48;
            } else {
                temp += 87;
            }
            result[i] = (byte) temp;
        }
        return new String(result);
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardPath() {
        // Returns null when external storage is not mounted.
        return isSdCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    public static boolean isRapidRepeat() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A call counts as a repeat only if it comes 1–999 ms after the last accepted call, and
        // repeats leave lastClickTime unchanged. After an accepted call at 0 ms, calls at 400 and
        // 900 ms return true, and a call at 1000 ms returns false and becomes the new reference. A
        // clock that moved backward also counts as accepted.
        if (0 >= timeD || timeD >= 1000) {
            lastClickTime = currentTime;
        } else {
            flag = true;
        }
        return flag;
    }

    public static boolean isValidName(String name) {
        boolean result = false;
        Matcher m = Pattern.compile("").matcher(name);
        Pattern p = Pattern.compile("");
        if (m.matches()) {
            int i = 0;
            int length = 0;
            while (i < name.length()) {
                char tempchar = name.charAt(i);
                // Each char counts 1, plus 1 more if it matches p; the name passes when the
                // weighted total is 4 to 14, so 5 chars with 2 matches weigh 7.
                length++;
                if (p.matcher("" + tempchar).matches()) {
                    length++;
                }
                i++;
            }
            if (length > 14 || length < 4) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: density
        // 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, which becomes 21 px.
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }
}
