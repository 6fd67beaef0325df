// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.utils;

import java.util.Calendar;

public class DateTimeUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The day of the time (millis) in words, after a space: " 今天", " 明天", " 后天", other days
     * their weekday (" 周三").
     */
    public static String descriptiveData(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        for (String word : new String[]{"今天", "明天", "后天"}) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return " " + word;
            }
            today.add(Calendar.DAY_OF_YEAR, 1);
        }
        return " " + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
